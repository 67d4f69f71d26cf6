/*
 * Pairs a notification type with a content object of any kind in a serializable bean.
 */
package com.rentedex.v3x.cluster.notification;

import java.io.Serializable;

/**
 * 一条集群通知：类型和内容。
 */
public class Notification implements Serializable {
	private static final long serialVersionUID = -3357713431590322307L;

	protected NotificationType type;

	/**
	 * Typed as Object, so a non-null content must itself be Serializable, or serializing the
	 * notification fails.
	 */
	private Object content;

	public Notification() {
	}

	public Notification(NotificationType type, Object content) {
		this.type = type;
		this.content = content;
	}

	public NotificationType getType() {
		return type;
	}

	public void setType(NotificationType type) {
		this.type = type;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	@Override
	public String toString() {
		// Prints only the type and leaves the content out of log output.
		return "Notification [type=" + type + "]";
	}
}
