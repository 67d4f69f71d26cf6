package com.rentedex.v3x.common.cache;

/**
 * 缓存生命设置
 *
 */
public class CacheConfiguration {
	/**
	 * 枚举用于 Local 和Global缓存类型
	 *
	 */
    enum CacheScope {
		/**
		 * Global caches broadcast changes when clustering is on; Local caches never do.
		 */
		Local,
		Global
	}

	enum CacheAlgorithm {
		LRU,
		FIFO, 
		Unlimited
	}
	
	/**
	 * Scope
	 */
	private CacheScope scope;
	
	/**
	 * capacity
	 */
	private int capacity = 0;
	
	/** 
	 * @return Returns the scope.
	 */
	public CacheScope getScope() {
		return scope;
	}
	/** 
	 * @param scope The scope to set.
	 */
	public void setScope(CacheScope scope) {
		this.scope = scope;
	}
	/** 
	 * @return Returns the capacity.
	 */
	public int getCapacity() {
		return capacity;
	}
	/** 
	 * @param capacity The capacity to set.
	 */
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
	/** 
	 * @return Returns the algorithm.
	 */
	public CacheAlgorithm getAlgorithm() {
		return algorithm;
	}
	/** 
	 * @param algorithm The algorithm to set.
	 */
	public void setAlgorithm(CacheAlgorithm algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * Initialized before any constructor body runs, so the scope-only constructor leaves the
	 * algorithm as Unlimited.
	 */
	private CacheAlgorithm algorithm = CacheAlgorithm.Unlimited;

	/**
	 * 参数化构造器
	 * @param lifeCycle
	 *            生命周期参数 主要用于枚举类型值获取值 LOCAL和GLOBAL
	 */
	public CacheConfiguration(CacheScope lifeCycle) {
		this.scope = lifeCycle;
	}

	/**
	 * 带有capacity和CacheAlgorithm的构造器
	 * @param capacity
	 *           容量
	 * @param algorithm
	 *           缓存算法
	 */
	public CacheConfiguration(int capacity, CacheAlgorithm algorithm) {
		// Leaves scope null, so the Global check in sendNotification fails and this cache never
		// broadcasts.
		this.capacity = capacity;
		this.algorithm = algorithm;
	}

	/**
	 * 配置（空实现）
	 *
	 * @param fileName
	 *            字符串文件名称
	 */
	public void configure(String fileName) {

	}

}
