/*
 * Holds cluster notifications that arrive before the system is ready, then replays them once.
 * Same-package callers hand notifications to offer while the queue is enabled. A single call to
 * handle then switches intake off and drains the queue, passing each notification to the handler
 * the notification service has registered for its type. Intake is never switched back on, so
 * anything offered after handle starts is dropped.
 */
package com.rentedex.v3x.cluster.notification;

import com.rentedex.v3x.cluster.adapter.jgroups.CNotification;
import com.rentedex.v3x.cluster.adapter.jgroups.CNotificationServiceFactory;
import com.rentedex.v3x.cluster.adapter.jgroups.ICNotificationHandler;
import com.rentedex.v3x.cluster.adapter.jgroups.ICNotificationService;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 对一些需要延迟处理的通知建立一个存放的队列，在系统准备完毕后再修改缓存
 *
 */
public class PendingNotificationQueue {
	private static final Log log = LogFactory.getLog(PendingNotificationQueue.class);

	private static final PendingNotificationQueue INSTANCE = new PendingNotificationQueue();
	private Queue<CNotification> queue = new ConcurrentLinkedQueue<CNotification>();
	private boolean enabled = true;
	
	private PendingNotificationQueue() {
		
	}
	
	public static final PendingNotificationQueue getInstance() {
		return INSTANCE;
	}
	
	void offer(CNotification notification) {
		// 队列处理完成后，不再接受处理
		if (!enabled) return;
		
		log.debug("加入延迟处理队列:"+notification);
		queue.offer(notification);
	}

	/**
	 * 集群在初始化后，处理队列中的通知信息
	 */
	public void handle() {
		// Switched off before draining starts, so notifications offered during or after the drain
		// are dropped rather than left in a queue nobody reads again.
		enabled = false;
		log.debug("开始处理队列中的通知。");
		CNotification notification = null;
		ICNotificationService service = CNotificationServiceFactory.getCNotificationService();
		do {
			try {
				// 取出并移除队列开头的通知
				notification = queue.poll();
				if (notification == null) return;
				
				int type = notification.getType();
				ICNotificationHandler handler = service.getHandler(type);
				if (handler != null) {
					log.debug("处理:"+notification);
					handler.handler(notification);
				}
				else {
					log.warn("没有注册Handler:"+type);
				}
			}catch(Throwable e) {
				log.error(e.getMessage(), e);
			}
		}while(notification != null);
	}
}
