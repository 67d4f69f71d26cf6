/*
 * Plugs into the user message pipeline and hands each batch of messages to the S2S manager for
 * synchronization.
 */
package com.rentedex.apps.uc.manager;

import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.usermessage.pipeline.Message;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UcPcMessagePipeline implements MessagePipeline {
	
	private static final Log log = LogFactory.getLog(UcPcMessagePipeline.class);

	private S2SManager s2sManager;
	
	
	public void setS2sManager(S2SManager s2sManager) {
		this.s2sManager = s2sManager;
	}


	/**
	 * Only BusinessException is caught and logged here, so runtime exceptions from
	 * SynchronousMessage still propagate to the pipeline.
	 */
	@Override
	public void invoke(Message[] messages) {
		try {
			s2sManager.SynchronousMessage(messages);
		} catch (BusinessException e) {
			log.error("",e);
		}
	}

	/**
	 * Gives this pipeline the fixed sort position 5.
	 */
	@Override
	public int getSortId() {
		return 5;
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public String getShowName() {
		return "";
	}

	@Override
	public boolean isAvailability() {
		return SystemEnvironment.hasPlugin("");
	}

	@Override
	public boolean isShowSetting() {
		return false;
	}

	@Override
	public String isAllowSetting(User currentUser) {
		return null;
	}

	/**
	 * Both setting queries return null, and isShowSetting returns false.
	 */
	@Override
	public List<Integer> getAllowSettingCategory(User currentUser) {
		return null;
	}

	/**
	 * Starts as false; only setDefaultSend changes it, and isDefaultSend reports the current
	 * value.
	 */
	boolean defaultSend = false;
	@Override
	public boolean isDefaultSend() {
		return defaultSend;
	}

	public void setDefaultSend(boolean defaultSend) {
		this.defaultSend = defaultSend;
	}
	
	

}
