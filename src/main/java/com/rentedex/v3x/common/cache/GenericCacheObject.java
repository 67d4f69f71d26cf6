/*
 * Keeps one value in a volatile field so every thread sees the latest one. set and notifyUpdate
 * send a Set notice carrying the value, and clear sends Clear.
 */
package com.rentedex.v3x.common.cache;

import com.rentedex.v3x.common.cache.cluster.CacheNotification;

import java.io.Serializable;

/**
 * 单个对象的缓存。
 */
class GenericCacheObject<E extends Serializable> extends AbstractGroupCache implements CacheObject<E> {
	private volatile E value;

	public GenericCacheObject(String group, String name, CacheConfiguration config) {
		super(group, name, config);
	}

	public int size() {
		return value == null ? 0 : 1;
	}

	public void clear() {
		value = null;
		sendNotification(null, null, CacheNotification.Action.Clear);
	}

	public void set(E value) {
		this.value = value;
		sendNotification(null, value, CacheNotification.Action.Set);
	}

	public E get() {
		return value;
	}

	/**
	 * Resends the current value for changes made inside the object after set; it sends even when
	 * the value is null.
	 */
	public void notifyUpdate() {
		sendNotification(null, value, CacheNotification.Action.Set);
	}
}
