/*
 * Hands out increasing numbers per class name from blocks cached in a static map and backed by
 * AutoIncrement rows. init loads every row once, fills each class's stack with the block after its
 * stored maximum, and advances all rows by one block, so a restart does not reuse cached values.
 * getValue pops one value; when a stack runs empty it refills it from the value just taken and
 * advances that row. Each change to a stack goes through updateCache, which also broadcasts it to
 * other cluster members. The methods that change state are synchronized on the instance, while the
 * map is static.
 */
package com.rentedex.v3x.common.increment.manager;

import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.common.increment.dao.AutoIncrementDao;
import com.rentedex.v3x.common.increment.domain.AutoIncrement;
import com.rentedex.v3x.common.increment.util.LinkedListStack;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 自增管理器实现类
 * <p>
 * 使用<ul>
 * <li>每次都锁住。从缓存中得到非空的一个ID</li>
 * <li>不能从ID中断定类别</li>
 * </ul>
 */
public class AutoIncrementManagerImpl implements AutoIncrementManager {

	protected static final Log logger = LogFactory
			.getLog(AutoIncrementManagerImpl.class);

	/**
	 * Null until init runs; addOneRecord and getCache read it without that check, so getValue or
	 * existClass must have run first.
	 */
	private static Map<String, LinkedListStack<Long>> valuesMap = null;

	public static final int VALUE_SAVED_AMOUNT = 20;

	private AutoIncrementDao autoIncrementDao;

	public AutoIncrementDao getAutoIncrementDao() {
		return autoIncrementDao;
	}

	public void setAutoIncrementDao(AutoIncrementDao autoIncrementDao) {
		this.autoIncrementDao = autoIncrementDao;
	}

	public synchronized Long getValue(String className) {
		if(Strings.isBlank(className)){
			return null;
		}
		if(valuesMap == null){
			init();
		}
		LinkedListStack<Long> stack = valuesMap.get(className);
		if (stack == null) {
			// An unknown class gets a new row and a block starting at 1.
			addOneRecord(className);
			stack = valuesMap.get(className);
		}
		long ret = stack.pop();
		// 每次取值后都更新缓存
		this.updateCache(className,stack);
		if (stack.isEmpty()) {
			// Example: if the value taken is 60, the refill holds 61 to 80 and the row's maxValue
			// grows by 20.
			for (int i = 1; i <= VALUE_SAVED_AMOUNT; i++) {
				stack.add(ret + i);
			}
			this.updateCache(className,stack);
			autoIncrementDao.updateOneRecord(className);
		}
		return ret;
	}
	
	public synchronized void init() {
		if(valuesMap != null){
			return;
		}
		valuesMap = new HashMap<String, LinkedListStack<Long>>();
		List<AutoIncrement> list = autoIncrementDao.getAll();
		if( list==null || list.size()==0){
			return;
		}
		for (AutoIncrement ai : list) {
			LinkedListStack<Long> stack = new LinkedListStack<Long>();
			for (int i = 1; i <= VALUE_SAVED_AMOUNT; i++) {
				// A stored maxValue of 40 gives a block of 41 to 60; updateAllRecords then stores
				// 60.
				stack.add(ai.getMaxValue() + i);
			}
			valuesMap.put(ai.getClassName(), stack);
		}
		autoIncrementDao.updateAllRecords();
	}
	
	public synchronized void addOneRecord(String className, long start){
		if(Strings.isBlank(className)){
			return;
		}
		LinkedListStack<Long> stack = valuesMap.get(className);
		if(stack==null){
			autoIncrementDao.addOneRecord(className,start);
			LinkedListStack<Long> stack2 = new LinkedListStack<Long>();
			for(int i=0 ; i<VALUE_SAVED_AMOUNT; i++){
				// A start of 5 gives a block of 5 to 24, matching the maxValue of 24 that the DAO
				// stores.
				stack2.add(start+i);
			}
			this.updateCache(className, stack2);
		}
	}
	
	public synchronized void addOneRecord(String className) {
		addOneRecord(className,1);
	}
	
	public boolean existClass(String className) {
		if(Strings.isBlank(className)){
			return false;
		}
		if(valuesMap == null){
			init();
		}
		LinkedListStack<Long> stack = valuesMap.get(className);
		if(stack == null){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 更新缓存，并通过集群通知将缓存同步到所有集群成员
	 * @param className
	 * @param stack 须为LinkedListStack
	 */
	public void updateCache(String className, Object stack) {
		if(stack instanceof LinkedListStack) {
			valuesMap.put(className, (LinkedListStack)stack);
			
			// Sends the class name and stack so the other members can replace their copy.
			NotificationManager.getInstance().send(NotificationType.AutoIncrementUpdateCache, new Object[]{className,stack});
		} else {
			logger.error("不支持的类型：" + stack);
		}		
	}
	
	public LinkedListStack<Long> getCache(String className) {
		return valuesMap.get(className);
	}
}
