/*
 * Contract for a cluster messaging service: initialise it with a protocol name, register one
 * handler per integer type, look handlers up, send notifications to all members and report this
 * node's address.
 */
package com.rentedex.v3x.cluster.adapter.jgroups;

public interface ICNotificationService {
    /** 未知的通知类型 */
    public static final int UNKOWN_TYPE = -100;

    void init(String protocol);

    /**
     * 注册接收到集群消息时的处理类
     * 
     * @param cnotificationType
     * @param handler
     */
    void registerCNotificationHandler(int cnotificationType, ICNotificationHandler handler);

    ICNotificationHandler getHandler(int cnotificationType);

    /**
     * 删除接收到集群消息时的处理类
     * 
     * @param cnotificationType
     */
    void unregisterCNotificationHandler(String cnotificationType);

    /**
     * 发送一个集群消息
     */
    void sendCNotification(CNotification notification);

    String getLocalAddress();
}
