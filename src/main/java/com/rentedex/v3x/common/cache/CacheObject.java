package com.rentedex.v3x.common.cache;

import java.io.Serializable;

/**
 * 用来缓存一个对象
 *
 */
public interface CacheObject<E extends Serializable> extends GroupCacheable {
	/**
	 * 设置缓存的对象
	 * @param value
	 *            要插入的对象
	 */
	void set(E value);
	/**
	 * 获取缓存的对象
	 * @return 一个对象
	 */
	E get();
	
	/**
	 * 发送更新通知
	 */
	void notifyUpdate();
}
