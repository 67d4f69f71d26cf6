/*
 * Holds named key-value stores in one static map, reached through a single instance. put creates a
 * store the first time its name is used, and get and put lock that same instance, so their calls
 * never overlap.
 */
package com.rentedex.v3x.dee.store;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据映射存储管理器
 *
 */
public class MappingStore {
	
	private static Map<String, Map> cache = new HashMap<String, Map>();
	
	private static final MappingStore INSTANCE = new MappingStore();
	
	/**
	 * 单例
	 * @return
	 */
	public static final MappingStore getInstance(){
		return INSTANCE;
	}
	
	@SuppressWarnings("unchecked")
	private Map getStore(String storeName){
		
		return cache.get(storeName);
	}
	
	/**
	 * 根据storeName和 key获取存储器的对象
	 * @param storeName
	 * @param key
	 * @return
	 */
	public synchronized Object get(String storeName, Object key){
		Map store = this.getStore(storeName);
		if(store == null){
			// An unknown store name and a missing key both give null here, so callers cannot tell
			// them apart.
			return null;
		}
		else{
			return store.get(key);
		}
		
	}
	
	/**
	 * 存入存储器 
	 * @param stroreName
	 * @param key
	 * @param value
	 */
	@SuppressWarnings("unchecked")
	public synchronized void put(String stroreName, Object key, Object value){
		
		
		Map store = getStore(stroreName);
		if(store == null){
			store = new HashMap();
			cache.put(stroreName, store);
		}
		store.put(key, value);
			
			
	}
	

}
