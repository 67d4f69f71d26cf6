package com.rentedex.v3x.common.cache;

import java.io.Serializable;

/**
 * 方便获取缓存的内容，访问客户。访问次数，最近一次访问时间
 *
 */
class CacheEntry<V extends Serializable>   {
	/**
	 * 访问次数
	 */
	private int accessCount;

	/**
	 * 创建时间
	 */
	private long createTime;
	/**
	 * 最后访问时间
	 */
	private long lastAcessTime;
	
	/**
	 * value值
	 */
	private V value;

	/**
	 * @return the owner
	 */
	public Object getOwner() {
		return owner;
	}

	/**
	 * owner
	 */
	private final transient Object owner;

	/** 
	 * @return Returns the accessCount.
	 */
	public int getAccessCount() {
		return accessCount;
	}

	/** 
	 * @param accessCount The accessCount to set.
	 */
	public void setAccessCount(int accessCount) {
		this.accessCount = accessCount;
	}

	/** 
	 * @return Returns the createTime.
	 */
	public long getCreateTime() {
		return createTime;
	}

	/** 
	 * @param createTime The createTime to set.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/** 
	 * @return Returns the lastAcessTime.
	 */
	public long getLastAcessTime() {
		return lastAcessTime;
	}

	/** 
	 * @param lastAcessTime The lastAcessTime to set.
	 */
	public void setLastAcessTime(long lastAcessTime) {
		this.lastAcessTime = lastAcessTime;
	}
	
	/**
	 * 
	 * 缓存中的value内容
	 * @return Serializable value值
	 */
	public V getValue() {
		// Reading counts as an access and bumps accessCount and lastAcessTime; setValue does not.
		access();
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}

	/**
	 * 缓存内容被访问
	 */
	public synchronized void access() {
		this.accessCount++;
		this.setLastAcessTime(System.currentTimeMillis());
	}

	/**
	 * 设置缓存内容
	 * @param owner
	 *            对象
	 */
	public CacheEntry(Object owner) {
		// Wall-clock milliseconds; lastAcessTime stays 0 until the first read.
		this.setCreateTime(System.currentTimeMillis());
		this.owner = owner;
	}

	
}
