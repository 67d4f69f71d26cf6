/*
 * Sends a message bean to GKE: toXML builds the request, doTrans sends it, and getGKEResponse
 * reads the reply.
 */
package com.rentedex.v3x.common.plugin.gke.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.plugin.gke.domain.GKESendMessageValueBean;
import com.rentedex.v3x.plugin.gke.util.GKESocketClient;

/**
 * 通过GKE的接口（GKESocketClient）发送即时消息
 */
public class GKESendMessageImp implements GKESendMessage {
	private GKESocketClient client = new GKESocketClient();

	public String sendMessage(GKESendMessageValueBean value) throws BusinessException {
		try {
			// Any exception from these steps is wrapped in a BusinessException.
			return client.getGKEResponse(client.doTrans(value.toXML()));
		} catch (Exception e) {
			throw new BusinessException("向GKE发送消息出错", e);
		}
	}
}
