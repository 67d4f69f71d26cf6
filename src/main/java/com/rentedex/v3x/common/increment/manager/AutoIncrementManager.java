package com.rentedex.v3x.common.increment.manager;

public interface AutoIncrementManager {

	/**
	 * 根据类全路径名从缓存中得到value
	 * @param className
	 * @return 如果系统中不存在该类对应的记录，则新建，并返回从1开始的值
	 */
	Long getValue(String className);
	
	/**
	 * 从数据库中初始化缓存
	 */
	void init();
	
	/**
	 * 添加一条新的记录，数据库和缓存中都加
	 * @param className
	 * @param start
	 */
	void addOneRecord(String className, long start);
	
	/**
	 * 默认从1开始
	 * @param className
	 */
	void addOneRecord(String className);
	
	boolean existClass(String className);
	
	
}
