package com.rentedex.v3x.bulletin.util;

import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheMap;

/** The published bulletins opened since the start, with their read counts (the platform's cache). */
public class BulDataCache {
	private final CacheMap<Long, BulData> dataCache = CacheFactory.getInstance(BulDataManager.class).createMap("bulDataCache");

	public CacheMap<Long, BulData> getDataCache() {
		return dataCache;
	}
}
