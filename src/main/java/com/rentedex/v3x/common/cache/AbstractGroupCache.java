/*
 * Base for the group caches. It holds the group, name and configuration, derives emptiness from
 * size, and gives subclasses one path to broadcast a change to the cluster.
 */
package com.rentedex.v3x.common.cache;

import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.common.cache.cluster.CacheNotification;

import java.io.Serializable;

abstract class AbstractGroupCache implements GroupCacheable {
	private final String group;
	private final String name;
	protected final CacheConfiguration config;
	public AbstractGroupCache(String group, String name, CacheConfiguration config) {
		this.group = group;
		this.name = name;
		this.config = config;
	}
	public String getGroup() {
		return group;
	}

	public String getName() {
		return name;
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * A notification is sent only when the notification manager is enabled, clustering is switched
	 * on in CacheFactory, and the scope is Global. The action travels as its enum ordinal, so
	 * reordering the Action constants changes what receivers get.
	 */
	protected void sendNotification(Serializable key, Serializable value, CacheNotification.Action action) {
		if (!NotificationManager.getInstance().isEnabled()) { return; }
		if (!CacheFactory.isClusterEnabled()) { return; }
		if (this.config.getScope() == CacheConfiguration.CacheScope.Global) {
			CacheNotification notification = new CacheNotification();
			notification.setGroup(this.getGroup());
			notification.setCacheName(this.getName());
			notification.setKey(key);
			notification.setValue(value);
			notification.setAction(action.ordinal());
			NotificationManager.getInstance().send(NotificationType.CacheChanged, notification);
		}

	}
}
