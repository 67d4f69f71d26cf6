/*
 * Declares no constructors, so only the default no-argument constructor exists.
 */
package com.rentedex.v3x.common.cache;

/**
 * 按分组和名称找不到缓存。
 */
public class NoSuchCacheException extends CacheException {
	private static final long serialVersionUID = -2151373245120567263L;
}
