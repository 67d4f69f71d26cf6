/*
 * Applies a list of online users sent in a notification: each entry is parsed into a User with the
 * org manager, then passed to the online manager's updateOnlineState, both taken from the base
 * class. A payload that is not a List is ignored without logging.
 */
package com.rentedex.v3x.cluster.listener;

import com.rentedex.v3x.cluster.beans.NotificationOnlineUser;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.cluster.util.NotificationBeanParser;
import com.rentedex.ctp.common.authenticate.domain.User;

import java.util.List;

/**
 * 接收来自其它机器的在线用户信息反馈
 *
 */
public class PushAllOnlineUserNotificationListener extends
		AbstractOnlineNotificationListener {

	public void handle(Object o) {
		if(o instanceof List) {
			try {
					// Unchecked cast: a wrong element type fails inside the loop, is logged, and
					// the remaining users are skipped.
					List<NotificationOnlineUser> l = (List<NotificationOnlineUser>)o ;
					// Users before a failing entry keep their updated state; nothing is rolled
					// back.
					for( NotificationOnlineUser onlineUser : l ) {
						User user = NotificationBeanParser.getInstance().parseUser(onlineUser,getOrgManager()) ;
						getOnlineManager().updateOnlineState(user) ;
					}
			}catch(Exception e) {
				logger.error(e) ;
			}
		}
	}

	/**
	 * Ties this listener to the push-all-online-user notification type.
	 */
	public NotificationType getType() {
		return NotificationType.PushAllOnlineUser;
	}

}
