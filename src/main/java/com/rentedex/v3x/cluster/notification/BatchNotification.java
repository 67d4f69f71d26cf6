/*
 * Notification holding an ordered list of child notifications, so several can travel as one
 * message. Its type is fixed and setContent throws. Content is a read-only view of the list, and
 * only add and clear change it.
 */
package com.rentedex.v3x.cluster.notification;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BatchNotification extends Notification implements Iterable<Notification> {
    private List<Notification> notifications;
	private static final long serialVersionUID = 7266982790025795235L;

	@Override
	public String toString() {
		StringBuffer types = new StringBuffer();
		for(Notification notification : notifications) {
			types.append(notification.getType()).append(" ");
		}
		return "BatchNotification [notifications=" + types + "]";
	}
	

	@Override
	public Object getContent() {
		// The view reflects later adds and clears, and rejects writes made through it.
		return Collections.unmodifiableList(notifications);
	}
	
	@Override
	public void setContent(Object content) {
		throw new UnsupportedOperationException("内容为Notification队列，不允许设置。");
	}
	
    public BatchNotification() {
        // The field is assigned directly because setType is overridden to throw.
        this.type = NotificationType.BatchNotification;
        this.notifications = new LinkedList<Notification>();
    }
    
    @Override
	public void setType(NotificationType type) {
    	throw new UnsupportedOperationException("类型固定为BatchNotification，不允许设置。");
	}

    public void add(NotificationType type, Object content ) {
        this.notifications.add( new Notification( type, content ) );
    }
    
    public void clear() {
    	this.notifications.clear();
    }
    
	public Iterator<Notification> iterator() {
		return this.notifications.iterator();
	}
	
	public int size(){
		return this.notifications.size();
	}
}
