package com.rentedex.ctp.common.cache.etag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The dates (milliseconds) when the data behind a page last changed, by category (e.g.
 * BUL_ACCOUNT) and key (an account, type or member id). A portal section adds them to its ETag,
 * so a browser's copy is used again until the data changes. A key not yet changed gives the
 * date this manager started.
 */
public class ETagCacheManager {

	private final long started = System.currentTimeMillis();

	private final Map<String, Long> dates = new ConcurrentHashMap<String, Long>();

	public Long getETagDate(String category, String key) {
		Long date = dates.get(category + "_" + key);
		return date == null ? started : date;
	}

	/** Records that the data of the category and key changed now. */
	public void updateETagDate(String category, String key) {
		dates.put(category + "_" + key, System.currentTimeMillis());
	}
}
