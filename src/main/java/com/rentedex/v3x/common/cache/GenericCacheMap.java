/*
 * Stores values wrapped in CacheEntry objects inside a backing map supplied by the caller, and
 * calls sendNotification after each local change. Single puts pass the key and value. Bulk actions
 * pass a copied map or key list in the key slot, and clear and reload pass nothing. Reads only
 * unwrap entries and send nothing. A DataLoader, when one is set, refills the data on reload.
 */
package com.rentedex.v3x.common.cache;

import com.rentedex.v3x.common.cache.cluster.CacheNotification;
import com.rentedex.v3x.common.cache.loader.DataLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 键值缓存。值包在 CacheEntry 里记下访问；批量动作的内容放在通知的 key 里（接收方从 getKey 取）。
 */
class GenericCacheMap<K extends Serializable, V extends Serializable> extends AbstractGroupCache implements CacheMap<K, V> {
	/**
	 * Supplied by the constructor, so its thread behavior and iteration order depend on which map
	 * the creator passes in.
	 */
	private final Map<K, CacheEntry<V>> map;

	private DataLoader<K> dataLoader;

	public GenericCacheMap(String group, String name, CacheConfiguration config, Map<K, CacheEntry<V>> map) {
		super(group, name, config);
		this.map = map;
	}

	public int size() {
		return map.size();
	}

	public void clear() {
		map.clear();
		sendNotification(null, null, CacheNotification.Action.Clear);
	}

	/**
	 * Writes locally without notifying. put, putAll and replaceAll all use it, so each bulk call
	 * sends one notification rather than one per entry.
	 */
	private void putLocal(K key, V value) {
		CacheEntry<V> e = new CacheEntry<V>(this);
		e.setValue(value);
		map.put(key, e);
	}

	public void put(K key, V value) {
		putLocal(key, value);
		sendNotification(key, value, CacheNotification.Action.Put);
	}

	public void putAll(Map<? extends K, ? extends V> m) {
		for (Map.Entry<? extends K, ? extends V> e : m.entrySet()) {
			putLocal(e.getKey(), e.getValue());
		}
		// m is copied into a new HashMap before sending, so later additions to or removals from m
		// do not change what the notice carries.
		sendNotification(new HashMap<K, V>(m), null, CacheNotification.Action.PutAll);
	}

	/**
	 * Clears before refilling, so keys missing from m disappear; an empty m empties the cache and
	 * still sends ReplaceAll.
	 */
	public void replaceAll(Map<? extends K, ? extends V> m) {
		map.clear();
		for (Map.Entry<? extends K, ? extends V> e : m.entrySet()) {
			putLocal(e.getKey(), e.getValue());
		}
		sendNotification(new HashMap<K, V>(m), null, CacheNotification.Action.ReplaceAll);
	}

	/**
	 * Sends a Put for a value that was changed in place. A key that is not cached sends nothing.
	 */
	public void notifyUpdate(K key) {
		CacheEntry<V> e = map.get(key);
		if (e != null) {
			sendNotification(key, e.getValue(), CacheNotification.Action.Put);
		}
	}

	public void notifyUpdate(K[] keys) {
		notifyUpdate(Arrays.asList(keys));
	}

	public void notifyUpdate(Collection<K> keys) {
		for (K key : keys) {
			notifyUpdate(key);
		}
	}

	/**
	 * A null key returns null without touching the backing map, even if that map rejects null
	 * keys.
	 */
	public V get(K key) {
		CacheEntry<V> e = key == null ? null : map.get(key);
		return e == null ? null : e.getValue();
	}

	public V remove(K key) {
		// The Remove notice goes out whether or not the key was present here.
		CacheEntry<V> e = map.remove(key);
		sendNotification(key, null, CacheNotification.Action.Remove);
		return e == null ? null : e.getValue();
	}

	public boolean removeAll(Collection<K> keys) {
		boolean changed = false;
		for (K key : keys) {
			// changed becomes true once any key was actually present. For example, removing [1, 2]
			// when only 2 is cached returns true.
			changed |= map.remove(key) != null;
		}
		sendNotification(new ArrayList<K>(keys), null, CacheNotification.Action.RemoveAll);
		return changed;
	}

	public boolean contains(K key) {
		return key != null && map.containsKey(key);
	}

	/**
	 * Builds a new LinkedHashMap of unwrapped values in the backing map's iteration order. keySet
	 * and values read this copy, so editing what they return does not change the cache.
	 */
	public Map<K, V> toMap() {
		Map<K, V> result = new LinkedHashMap<K, V>();
		for (Map.Entry<K, CacheEntry<V>> e : map.entrySet()) {
			result.put(e.getKey(), e.getValue().getValue());
		}
		return result;
	}

	public Set<K> keySet() {
		return toMap().keySet();
	}

	public Collection<V> values() {
		return toMap().values();
	}

	public void setDataLoader(DataLoader<K> loader) {
		this.dataLoader = loader;
	}

	public DataLoader<K> getDataLoader() {
		return dataLoader;
	}

	/** 由 DataLoader 重新装入全部数据，其他节点也各自重装 */
	public void reload() {
		// With no DataLoader set, reload does nothing and sends nothing.
		if (dataLoader != null) {
			dataLoader.load();
			sendNotification(null, null, CacheNotification.Action.Reload);
		}
	}

	/**
	 * Loads one key through the DataLoader and sends no notification of its own.
	 */
	public void reload(K key) {
		if (dataLoader != null) {
			dataLoader.load(key);
		}
	}
}
