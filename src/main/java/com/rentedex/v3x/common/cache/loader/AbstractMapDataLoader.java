/*
 * Fills a CacheMap from a source that subclasses supply through the two loadLocal methods: load()
 * swaps the whole map for loadLocal()'s result via replaceAll, and load(key) refreshes one entry.
 */
package com.rentedex.v3x.common.cache.loader;

import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.common.cache.CacheMap;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractMapDataLoader<K extends Serializable, V extends Serializable> implements DataLoader<K> {
    private final static Log clusterLog = LogFactory.getLog(NotificationManager.class);

	protected CacheMap<K, V> map;

	public AbstractMapDataLoader(CacheMap<K, V> map) {
		this.map = map;
	}

	protected abstract Map<K, V> loadLocal();
	protected abstract V loadLocal(K key);

	public void load() {
		map.replaceAll(loadLocal());
	}

	public void load(K key) {
		V obj = loadLocal(key);
		// A null from loadLocal(key) means the source has no entry for that key, so the key is
		// removed from the map rather than left holding a stale value.
		if(obj != null) {
			map.put(key, obj);
		}
		else {
		    clusterLog.warn("key not found:" + key + " at " + map.getGroup() + "::" + map.getName());
			map.remove(key);
		}
	}
}
