/*
 * Pushes account changes to S2S. Each handler runs asynchronously, wraps the changed account in a
 * one-element entity list and calls SynchronousAccountOrDepartment. It passes type code 1 for add,
 * 2 for update or 3 for delete. All three go through accountSynchronous, which reads the sync
 * switch and resets the shared stop flag before sending.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.entity.AccountOrDepartmentEntity;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.apps.uc.util.ToEntity;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.DeleteAccountEvent;
import com.rentedex.ctp.organization.event.UpdateAccountEvent;
import com.rentedex.v3x.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AccountEventListener {
	private static final Log log = LogFactory.getLog(AccountEventListener.class);
	private S2SManager s2sManager;
	private S2SUtil s2sUtil;
	
	public void setS2sManager(S2SManager s2sManager){
		this.s2sManager = s2sManager;
	}
	
	public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}

	// 同步类型：1 新增，2 修改，3 删除
	@ListenEvent(event = AddAccountEvent.class, async = true)
	public void listenEventAddAccount(AddAccountEvent event) {
		accountSynchronous(event.getAccount(),1);
    }
	
	@ListenEvent(event = UpdateAccountEvent.class, async = true)
	public void listenEventUpdateAccount(UpdateAccountEvent event) {
		accountSynchronous(event.getAccount(),2);
    }
	
	@ListenEvent(event = DeleteAccountEvent.class, async = true)
	public void listenEventDeleteAccount(DeleteAccountEvent event) {
		accountSynchronous(event.getAccount(),3);
    }
	/**
	 * Logging follows the switch: isSaveLog is true exactly when getSynSwitch returns true. The
	 * switch is read before setStopSyn runs.
	 */
	public void accountSynchronous(V3xOrgAccount account,int type){
		try {
			boolean isSaveLog = false;
			if(s2sUtil.getSynSwitch()){
				isSaveLog = true;
			}
			// Every sync sets the shared stop flag on s2sUtil to "0" before sending, as the other
			// listeners do.
			s2sUtil.setStopSyn("0");
			List<AccountOrDepartmentEntity> entityList = new ArrayList<AccountOrDepartmentEntity>();
			entityList.add(ToEntity.accountToEntity(account));
			s2sManager.SynchronousAccountOrDepartment(entityList,type,isSaveLog);
		} catch (Exception e) {
			// Any failure in conversion or sync is only logged. The event is not retried, and the
			// error never reaches the publisher.
			log.error("S2S单位同步异常：",e);
		}
	}
}
