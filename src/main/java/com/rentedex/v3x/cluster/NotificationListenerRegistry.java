/*
 * Holds the listeners and startup notification types configured for the cluster. init registers
 * each listener with the notification manager, then broadcasts every startup type with a null
 * payload.
 */
package com.rentedex.v3x.cluster;

import com.rentedex.v3x.cluster.notification.NotificationFactory;
import com.rentedex.v3x.cluster.notification.NotificationListener;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificationListenerRegistry {
	private List<NotificationListener> listeners;
	
	private  List<NotificationType> initNotifications = new ArrayList<NotificationType>();
	
	
	public List<NotificationType> getInitNotifications() {
		return initNotifications;
	}

	/**
	 * Elements may arrive as NotificationType values or as their String names, which valueOf
	 * converts and rejects with IllegalArgumentException when a name is unknown; elements of any
	 * other type are dropped.
	 */
	public void setInitNotifications(List<NotificationType> initNotifications) {
		List<NotificationType> l = new ArrayList<NotificationType>();
		for (Object oType : initNotifications) {
			if (oType instanceof NotificationType) {
				l.add((NotificationType)oType);
			}
			if (oType instanceof String) {
				l.add(NotificationType.valueOf((String)oType));
			}
		}
		this.initNotifications = l;
	}

	public List<NotificationListener> getListeners() {
		return listeners;
	}

	public void setListeners(List<NotificationListener> listeners) {
		this.listeners = listeners;
	}

	private static final Log logger = LogFactory.getLog(NotificationListenerRegistry.class); 

	public void init() {
		// 注册listener
		NotificationFactory manager = NotificationManager.getInstance();
		for (NotificationListener l : listeners) {
			manager.register(l);
		}
		// 发送初始化消息
		if (initNotifications != null) {
			// Appended last, so PullAllOnlineUser is sent after the configured types.
			initNotifications.add(NotificationType.PullAllOnlineUser);
			boolean isSendEnabled = manager.isSendEnabled();
			// Sending is forced on for the startup burst and the previous setting is restored
			// afterwards, so these notifications go out even when sending is otherwise off.
			manager.enableSend(true);
			for (NotificationType type : this.initNotifications ) {
				manager.send(type, null);
			}
			manager.enableSend(isSendEnabled);
		}
	}
	
}
