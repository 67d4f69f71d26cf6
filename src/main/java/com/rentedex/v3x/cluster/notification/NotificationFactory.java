package com.rentedex.v3x.cluster.notification;

public interface NotificationFactory {

	void enableSend(boolean enable);

	boolean isSendEnabled();

	/**
	 * 发送通知。等同于send(notification, false);
	 * @param notification
	 */
	void send(Notification notification);

	/**
	 * 发送通知
	 * @param notification
	 * @param force 是否强制发送
	 */
	void send(Notification notification, boolean force);

	/**
	 * 发送通知。等同于send(type, content, false);
	 * @param type
	 * @param content
	 */
	void send(NotificationType type, Object content);

	/**
	 * 发送通知
	 * @param type
	 * @param content
	 * @param force 是否强制发送
	 */
	void send(NotificationType type, Object content, boolean force);

	/**
	 * 注册通知监听器。
	 * @param type
	 * @param listener
	 */
	void register(NotificationType type, NotificationListener listener);

	/**
	 * 注册通知监听器。等同于：
	 * NotificationType type = listener.getType();
	 * register(type, listener);
	 * @param listener
	 */
	void register(NotificationListener listener);

	/**
	 * 是否启用集群。
	 * @return
	 */
	boolean isEnabled();

	/**
	 * 获取当前集群id
	 * @return
	 */
	String getClusterId();

	/**
	 * 获取当前集群的主机编号
	 * @return
	 */
	String getClusterIndex();
	
	/**
	 * 获取当前机器集群通讯地址
	 * @return
	 */
	String getLocalAddress();
	
}
