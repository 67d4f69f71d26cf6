/*
 * Batches notifications per thread. beginTransaction opens a BatchNotification for the current
 * thread, and NotificationManager.send adds to it while it is open. commit sends the collected
 * notifications as one message, while rollback discards them. Begin and commit or rollback must
 * happen on the same thread.
 */
package com.rentedex.v3x.cluster.notification;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificationTransactionManager {
	private static final Log LOG = LogFactory.getLog(NotificationTransactionManager.class);
    private static final NotificationTransactionManager INSTANCE = new NotificationTransactionManager();

    private NotificationTransactionManager() {}

    public static final NotificationTransactionManager getInstance() {
        return INSTANCE;
    }
    
    private static ThreadLocal<BatchNotification> queue = new ThreadLocal<BatchNotification>();
    
    public boolean hasTransaction() {
        return queue.get() != null;
    }
    
    /**
     * 添加一个通知。
     * @param type
     * @param content
     */
    void addNotification(NotificationType type, Object content) {
    	BatchNotification notification = queue.get();
    	if(notification == null) {
    		LOG.warn("当前线程不存在集群通知事务，忽略add操作。"+type);
    		return;
    	}
    	
    	notification.add(type, content);
    }
    
    public void beginTransaction() {
        // A nested begin reuses the open batch, so the first commit sends everything collected so
        // far.
        if(!hasTransaction()) {
            queue.set(new BatchNotification());
        }
    }
    
    public void commit() {
    	if(!hasTransaction()) {
    		return;
    	}
    	
    	BatchNotification notification = queue.get();
        // Detached before sending so that NotificationManager.send sees no transaction.
        queue.set(null);
        int size = notification.size();
        // An empty batch sends nothing.
        if(notification == null || size == 0) {
        	return;
        }
    	
        LOG.debug("commit batch notification:"+size);
        NotificationManager.getInstance().send(notification);
    }
    
    public void rollback() {
        queue.set(null);
    }

	public void removeThreadLocal() {
		if(hasTransaction()) {
    		LOG.error("存在未提交的通知事务，强制提交。事务提交逻辑存在缺陷，请检查代码。");
    		// An open transaction found at cleanup is committed rather than lost.
    		commit();
		}
		queue.remove();
	}
}
