package com.rentedex.v3x.common.cache;

/**
 * 分组缓存的共同接口：所在分组、名称、大小和清空。
 */
public interface GroupCacheable {
	String getGroup();

	String getName();

	int size();

	/**
	 * Declared separately from size, so implementations must provide both.
	 */
	boolean isEmpty();

	void clear();
}
