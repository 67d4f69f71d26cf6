/*
 * Answers a cluster request to pull online users. It collects every online user of each account
 * plus all online admins from the local recorder, wraps each one, and broadcasts the list as a
 * push notification.
 */
package com.rentedex.v3x.cluster.listener;

import com.rentedex.v3x.cluster.beans.NotificationOnlineUser;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 响应拉取请求，推送本机的在线用户信息
 *
 */
public class PullAllOnlineUserNotificationListener extends
		AbstractOnlineNotificationListener {

	/**
	 * The payload is not read. Only a BusinessException is caught and logged, so other runtime
	 * errors reach the caller.
	 */
	public void handle(Object o) {
		try {
			List<NotificationOnlineUser> l = new ArrayList<NotificationOnlineUser>() ;
			List<V3xOrgAccount> accounts = getOrgManager().getAllAccounts() ;
			for( V3xOrgAccount acc : accounts ) {
				for( OnlineUser u : OnlineRecorder.getAllOnlineUser(acc.getId()).values() ) {
					l.add(new NotificationOnlineUser(u)) ;
				}
			}
			for( OnlineUser u : OnlineRecorder.getAllOnlineAdmin().values() ) {
				l.add(new NotificationOnlineUser(u)) ;
			}
			NotificationManager.getInstance().send(NotificationType.PushAllOnlineUser, l, true) ;
		}catch(BusinessException e) {
			logger.error(e) ;
		}
	}

	/**
	 * The listener is registered under the pull type, while its reply goes out under the push
	 * type.
	 */
	public NotificationType getType() {
		return NotificationType.PullAllOnlineUser;
	}

}
