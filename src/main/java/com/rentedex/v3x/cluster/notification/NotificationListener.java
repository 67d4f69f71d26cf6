/*
 * Callback for one notification type that receives only the content of each delivered
 * notification.
 */
package com.rentedex.v3x.cluster.notification;

public interface NotificationListener {
	void handle(Object content);

	/**
	 * 获取此监听器监听的类型。
	 * @return
	 */
	NotificationType getType();
}
