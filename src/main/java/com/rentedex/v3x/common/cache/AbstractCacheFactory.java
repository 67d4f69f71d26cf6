/*
 * Creates, registers and looks up named caches for one group, keying each cache in a shared pool
 * by its group and name. Each create method builds a list, map, sorted map, object or set cache,
 * registers it under this factory's group, and returns it cast to the wanted interface. Each get
 * method goes through lookup and casts the result back. A subclass must assign pool before any
 * call, because every method reaches the caches through it.
 */
package com.rentedex.v3x.common.cache;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractCacheFactory implements CacheAccessable {
	private static Log log = LogFactory.getLog(AbstractCacheFactory.class);
	protected final String group;

	/**
	 * A registry of caches whose backing store is left to subclasses. Keys join the group and the
	 * cache name with a colon, so group "a" with name "b" gives "a:b".
	 */
	abstract  static class CachePool {
		protected String buildKey(String group, String cacheName) {
			return group + ":" + cacheName;
		}
		protected String[] parseKey(String key){
			return key.split(":");
		}
		/**
		 * A key already in use throws CacheAlreadyExistException. The config argument is accepted
		 * but not stored, and only the cache object is kept under the key.
		 */
		public void register(String group, String cacheName, GroupCacheable cache, CacheConfiguration config) {
			String key = buildKey(group, cacheName);
			if (contains(key)) { throw new CacheAlreadyExistException("cache already exist:" + key); }
			put(key, cache);
		}

		public GroupCacheable get(String group, String cacheName) {
			return get(buildKey(group, cacheName));
		}
		protected abstract GroupCacheable get(String key);
		protected abstract boolean contains(String key);
		protected abstract void put(String key, GroupCacheable cache);
		public abstract String[] getCacheNames(String group);
		public abstract void clear();
	}

	protected CachePool pool;
	/**
	 * Every cache created without an explicit config gets this one Global-scope instance, so
	 * changing it affects all of them.
	 */
	protected CacheConfiguration DEFAULT_CONFIG = new CacheConfiguration(CacheConfiguration.CacheScope.Global);

	protected AbstractCacheFactory(String group) {
		this.group = group;
	}

	public GroupCacheable lookup(String cacheName) {
		GroupCacheable cache = pool.get(group, cacheName);
		// A missing name throws here instead of returning null. Use isExist to test first.
		if (cache == null) { throw new NoSuchCacheException(); }
		return cache;
	}

	public boolean isExist(String cacheName) {
		GroupCacheable cache = pool.get(group, cacheName);
		return cache != null;
	}

	protected void register(String cacheName, GroupCacheable cache, CacheConfiguration config) {
		pool.register(group, cacheName, cache, config);
	}

	/**
	 * The cast to CacheMap is checked at run time and throws ClassCastException if the name holds
	 * another kind of cache. The key and value types are not checked.
	 */
	public <K extends Serializable, V extends Serializable> CacheMap<K, V> getMap(String cacheName) {
		return (CacheMap<K, V>) lookup(cacheName);
	}

	public <E extends Serializable> CacheList<E> getList(String cacheName) {
		return (CacheList<E>) lookup(cacheName);
	}

	public <E extends Serializable> CacheList<E> createList(String cacheName) {
		return createList(cacheName, DEFAULT_CONFIG);
	}

	public <E extends Serializable> CacheList<E> createList(String cacheName, CacheConfiguration config) {
		GroupCacheable cache = new GenericCacheList<E>(group, cacheName, config);
		register(cacheName, cache, config);
		return (CacheList<E>) cache;
	}


	public <K extends Serializable, V extends Serializable> CacheMap<K, V> createMap(String cacheName) {
		return createMap(cacheName, DEFAULT_CONFIG);
	}

	public <K extends Serializable, V extends Serializable> CacheMap<K, V> createMap(String cacheName, CacheConfiguration config) {
		return createMap(cacheName, config, new ConcurrentHashMap<K, CacheEntry<V>>());
	}

	/**
	 * Both createMap and createLinkedMap end here and differ only in the backing map: an unordered
	 * ConcurrentHashMap, or a ConcurrentSkipListMap ordered by key.
	 */
	private <K extends Serializable, V extends Serializable> CacheMap<K, V> createMap(String cacheName, CacheConfiguration config, Map<K, CacheEntry<V>> map) {
		GroupCacheable cache = new GenericCacheMap<K, V>(group, cacheName, config, map);
		register(cacheName, cache, config);
		return (CacheMap<K, V>) cache;
	}

	public <K extends Serializable, V extends Serializable> CacheMap<K, V> createLinkedMap(String cacheName) {
		return createMap(cacheName, DEFAULT_CONFIG, new ConcurrentSkipListMap<K, CacheEntry<V>>());
	}

	public <E extends Serializable> CacheObject<E> getObject(String cacheName) {
		return (CacheObject<E>) lookup(cacheName);
	}

	/**
	 * Object and set caches always take DEFAULT_CONFIG, so their scope is Global.
	 */
	public <E extends Serializable> CacheObject<E> createObject(String cacheName) {
		GroupCacheable cache = new GenericCacheObject<E>(group, cacheName, DEFAULT_CONFIG);
		register(cacheName, cache, DEFAULT_CONFIG);
		return (CacheObject<E>) cache;
	}
	
	public <E extends Serializable> CacheSet<E> createSet(String cacheName) {
		GroupCacheable cache = new GenericCacheSet<E>(group, cacheName, DEFAULT_CONFIG);
		register(cacheName, cache, DEFAULT_CONFIG);
		return (CacheSet<E>) cache;
	}
	public <E extends Serializable> CacheSet<E> getSet(String cacheName) {
		return (CacheSet<E>) lookup(cacheName);
	}
	
	public void clear(){
		pool.clear();
	}
}
