package com.rentedex.v3x.common.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches that live for one thread (one request): each thread sees its own pool, and
 * {@link #reset()} (called when the request's thread-locals are cleared) drops the caches of the
 * current thread. The caches are local, so nothing is broadcast to the cluster.
 */
public class ThreadCacheFactory extends AbstractCacheFactory {

	private static final ThreadLocal<Map<String, GroupCacheable>> CACHES = new ThreadLocal<Map<String, GroupCacheable>>() {
		@Override
		protected Map<String, GroupCacheable> initialValue() {
			return new HashMap<String, GroupCacheable>();
		}
	};

	private static final Map<String, ThreadCacheFactory> INSTANCE_HOLDER = new HashMap<String, ThreadCacheFactory>();

	protected ThreadCacheFactory(String group) {
		super(group);
		DEFAULT_CONFIG = new CacheConfiguration(CacheConfiguration.CacheScope.Local);
		pool = new AbstractCacheFactory.CachePool() {
			@Override
			protected GroupCacheable get(String key) {
				return CACHES.get().get(key);
			}

			@Override
			protected boolean contains(String key) {
				return CACHES.get().containsKey(key);
			}

			@Override
			protected void put(String key, GroupCacheable cache) {
				CACHES.get().put(key, cache);
			}

			@Override
			public String[] getCacheNames(String group) {
				List<String> l = new ArrayList<String>();
				for (String key : CACHES.get().keySet()) {
					String[] arr = this.parseKey(key);
					if (arr != null && arr.length == 2 && group.equals(arr[0])) {
						l.add(arr[1]);
					}
				}
				String[] result = l.toArray(new String[l.size()]);
				Arrays.sort(result);
				return result;
			}

			@Override
			public void clear() {
				CACHES.get().clear();
			}
		};
	}

	public static CacheAccessable getInstance(String group) {
		synchronized (INSTANCE_HOLDER) {
			ThreadCacheFactory factory = INSTANCE_HOLDER.get(group);
			if (factory == null) {
				factory = new ThreadCacheFactory(group);
				INSTANCE_HOLDER.put(group, factory);
			}
			return factory;
		}
	}

	public static CacheAccessable getInstance(Class<?> group) {
		return getInstance(group.getCanonicalName());
	}

	/**
	 * Drops every cache of the current thread.
	 */
	public static void reset() {
		CACHES.remove();
	}
}
