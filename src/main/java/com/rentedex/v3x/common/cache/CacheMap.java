package com.rentedex.v3x.common.cache;

import com.rentedex.v3x.common.cache.loader.DataLoader;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Keyed cache in a group. Keys and values are Serializable, matching the key and value that change
 * notifications carry.
 */
public interface CacheMap<K extends Serializable, V extends Serializable> extends
		GroupCacheable {

	/**
	 * 向缓存中添加一个数据
	 * @param key
	 *            key值
	 * @param value
	 *            value值
	 */
	void put(K key, V value);

	/**
	 * 批量向缓存中添加数据
	 * @param map
	 *            Map对象
	 */
	void putAll(Map<? extends K, ? extends V> map);

	/**
	 * 更新和替换现有的数据集合
	 * @param map
	 *            Map 更新和替换现有的数据集合
	 */
	void replaceAll(Map<? extends K, ? extends V> map);

	/**
	 * 根据key值通知更新
	 * @param key
	 */
	void notifyUpdate(K key);

	/**
	 * 根据key值，批量更新
	 * @param keys
	 */
	void notifyUpdate(K[] keys);

	/**
	 * 根据key值进行批量更新
	 * @param keys
	 *            key的集合
	 */
	void notifyUpdate(Collection<K> keys);

	V get(K key);

	V remove(K key);

	/**
	 * 根据keys值批量删除数据
	 * @param keys
	 *            keys Collection
	 * @return true/false
	 */
	boolean removeAll(Collection<K> keys);

	/**
	 * 验证缓存中包含key的对象为true，否则为false
	 * @param key
	 *            key
	 * @return true包含 false不包含
	 */
	boolean contains(K key);

	/**
	 * 对象迭代转换成Map
	 * @return Map对象
	 */
	Map<K, V> toMap();

	/**
	 * 只返回key值的Set集合
	 * @return 缓存集合中key值的Set集合
	 */
	Set<K> keySet();

	/**
	 * 只返回缓存中存储的值的集合Collection
	 * @return 集合对象集合Collection
	 */
	Collection<V> values();

	/**
	 * 设置数据加载
	 * @param loader
	 *            DataLoader
	 */
	void setDataLoader(DataLoader<K> loader);

	/**
	 * 获取数据加载
	 * @return DataLoader
	 */
	DataLoader<K> getDataLoader();

	/**
	 * 设置数据重新加载
	 */
	void reload();

	/**
	 * 根据key值重新加载数据
	 * @param key
	 */
	void reload(K key);
}
