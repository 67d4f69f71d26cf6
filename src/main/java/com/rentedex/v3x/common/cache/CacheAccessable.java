package com.rentedex.v3x.common.cache;

import java.io.Serializable;

/**
 * 缓存构建
 *
 */
public interface CacheAccessable {
	
	/**
	 * 获取一个MAP类型的CacheMap集合
	 * @param <K> K
	 * @param <V> V
	 * @param cacheName cacheName
	 * @return CacheMap<K, V>
	 */
	<K extends Serializable, V extends Serializable> CacheMap<K, V> getMap(String cacheName);
	
	/**
	 * 获取一个List类型的CacheList集合
	 * @param <E>
	 * @param cacheName cacheName
	 * @return CacheList<E>
	 */
	<E extends Serializable> CacheList<E> getList(String cacheName);
	
	/**
	 * 获取一个Set类型的CacheSet集合
	 * @param <E>
	 * @param cacheName cacheName
	 * @return CacheSet<E>
	 */
	<E extends Serializable> CacheSet<E> getSet(String cacheName);
	
	/**
	 * 根据名称查找缓存，不存在时抛出NoSuchCacheException
	 * @param cacheName
	 * @return GroupCacheable
	 */
	GroupCacheable lookup(String cacheName);
	
	/**
	 * 验证给定的缓存名称是否存在
	 * @param cacheName cacheName
	 * @return boolean
	 */
	boolean isExist(String cacheName);
	
	/**
	 * 创建一个List类型的CacheList集合
	 * @param <E>
	 * @param cacheName cacheName
	 * @return CacheList<E>
	 */
	<E extends Serializable> CacheList<E> createList(String cacheName);

	/**
	 * 创建一个List类型的CacheList集合
	 * @param <E>
	 * @param cacheName cacheName
	 * @param config CacheConfiguration
	 * @return CacheList<E>
	 */
	<E extends Serializable> CacheList<E> createList(String cacheName, CacheConfiguration config);

	/**
	 * 创建一个MAP类型的CacheMap集合
	 * @param <K>
	 * @param <V>
	 * @param cacheName cacheName
	 * @return CacheMap<K, V>
	 */
	<K extends Serializable, V extends Serializable> CacheMap<K, V> createMap(String cacheName);

	/**
	 * 创建一个MAP类型的CacheMap集合
	 * @param <K>
	 * @param <V>
	 * @param cacheName cacheName
	 * @param config  config
	 * @return CacheMap<K, V>
	 */
	<K extends Serializable, V extends Serializable> CacheMap<K, V> createMap(String cacheName,
			CacheConfiguration config);

	/**
	 * 创建一个按key排序的MAP类型的CacheMap集合
	 * @param <K>
	 * @param <V>
	 * @param cacheName cacheName
	 * @return CacheMap<K, V>
	 */
	<K extends Serializable, V extends Serializable> CacheMap<K, V> createLinkedMap(String cacheName);

	/**
	 * 创建一个Set集合
	 * @param <E>
	 * @param cacheName cacheName
	 * @return CacheSet<E>
	 */
	<E extends Serializable> CacheSet<E> createSet(String cacheName);

	/**
	 * 获取一个CacheObject缓存对象
	 * @param <E>
	 * @param cacheName cacheName
	 * @return CacheObject<E>
	 */
	<E extends Serializable> CacheObject<E> getObject(String cacheName);
	
	/**
	 * 创建一个CacheObject缓存对象
	 * @param <E>
	 * @param cacheName
	 * @return CacheObject<E>
	 */
	<E extends Serializable> CacheObject<E> createObject(String cacheName);

	
}
