/*
 * Keeps one CacheFactory per group name in a static map and backs each one with an in-memory pool
 * of caches. getInstance creates a group's factory on first request and returns that same factory
 * afterwards. A Class maps to its canonical name as the group. A static switch decides whether
 * caches may send cluster notifications, and both listing methods return names in sorted order.
 */
package com.rentedex.v3x.common.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CacheFactory extends AbstractCacheFactory implements
		CacheAccessable {
	private static Log log = LogFactory.getLog(CacheFactory.class);

	protected CacheFactory(String group) {
		super(group);
		pool = new AbstractCacheFactory.CachePool() {
			private Map<String, GroupCacheable> caches = new ConcurrentHashMap<String, GroupCacheable>();

			@Override
			protected GroupCacheable get(String key) {
				return caches.get(key);
			}

			@Override
			protected boolean contains(String key) {
				return caches.containsKey(key);
			}

			@Override
			protected void put(String key, GroupCacheable cache) {
				caches.put(key, cache);
			}

			@Override
			public String[] getCacheNames(String group) {
				List<String> l = new ArrayList<String>();
				for (String key : caches.keySet()) {
					String[] arr = this.parseKey(key);
					// Keys of another group are skipped, and so are keys that do not split into
					// exactly two parts, such as a name containing a colon. For group "g" with
					// keys "g:b" and "g:a", the result is {"a", "b"}.
					if (arr != null && arr.length == 2 && group.equals(arr[0])) {
						l.add(arr[1]);
					}
				}
				String[] result = new String[l.size()];
				result = l.toArray(result);
				Arrays.sort(result);
				return result;
			}

			@Override
			public void clear() {
				caches.clear();
			}
		};

	}

	private static Map<String, CacheFactory> INSTANCE_HOLDER = null;
	private static byte[] lock = new byte[0];

	static {
		INSTANCE_HOLDER = new ConcurrentHashMap<String, CacheFactory>();
	}

	/**
	 * 根据缓存分组切换不同的CacheFactroy
	 * 
	 * @param group
	 *            缓存分组
	 * @return CacheAccessable
	 */
	public static final CacheAccessable getInstance(String group) {
		// The test and the insert share one lock, so two threads asking for a new group get the
		// same factory. The final read happens outside the lock, and this holds because entries
		// are only ever added to INSTANCE_HOLDER.
		synchronized (lock) {
			if (INSTANCE_HOLDER.get(group) == null) {
				INSTANCE_HOLDER.put(group, new CacheFactory(group));
			}
		}
		return INSTANCE_HOLDER.get(group);
	}

	/**
	 * 根据指定的类获取CacheAccessable
	 * 
	 * @param group
	 *            缓存分组
	 * @return CacheAccessable
	 */
	public static final CacheAccessable getInstance(Class group) {
		return getInstance(group.getCanonicalName());
	}

	private static boolean enableCluster = false;

	/**
	 * 开启或关闭集群缓存支持
	 * 
	 * @param b
	 */
	public static void setClusterEnabled(boolean b) {
		CacheFactory.enableCluster = b;
	}

	/**
	 * 判断是否开起了集群缓存
	 * 
	 * @return boolean
	 */
	public static boolean isClusterEnabled() {
		return CacheFactory.enableCluster;
	}

	/**
	 * 获取当前虚拟机中所有的缓存分组名称
	 * 
	 * @return 排序后的分组名称
	 */
	public static String[] getGroups() {
		String[] result = new String[INSTANCE_HOLDER.size()];
		result = INSTANCE_HOLDER.keySet().toArray(result);
		Arrays.sort(result);
		return result;
	}

	/**
	 * 本缓存分组下的所有缓存名称
	 * 
	 * @return 排序后的缓存名称
	 */
	public String[] getCacheNames() {
		return pool.getCacheNames(this.group);
	}
}
