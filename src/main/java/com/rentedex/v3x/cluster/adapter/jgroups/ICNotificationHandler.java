/*
 * Callback invoked with each cluster notification routed to it by its type.
 */
package com.rentedex.v3x.cluster.adapter.jgroups;

/**
 * 集群通知消息接收处理接口
 */
public interface ICNotificationHandler {
    void handler(CNotification message);
}
