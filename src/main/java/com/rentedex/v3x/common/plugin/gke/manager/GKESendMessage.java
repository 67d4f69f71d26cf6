package com.rentedex.v3x.common.plugin.gke.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.plugin.gke.domain.GKESendMessageValueBean;

/**
 * 向GKE发送即时消息
 */
public interface GKESendMessage {
	/**
	 * @return GKE受理时为"true"，否则为"false"
	 */
	public String sendMessage(GKESendMessageValueBean value) throws BusinessException;
}
