/*
 * Caches string results under arbitrary keys in one static map. get and put each lock that map,
 * and put also holds the instance lock.
 */
package com.rentedex.v3x.dee.util;

import java.util.HashMap;
import java.util.Map;

/**
 * webService调用结果缓存
 *
 */
public class WSCacheManager {

	private static Map<Object,String> resuleCache= new HashMap<Object,String>();
	private static WSCacheManager cm=null;
	
	private WSCacheManager(){}
	
	public static WSCacheManager getInstance(){
		if(cm==null)
			cm=new WSCacheManager();
		return cm;
	}
	
	public String get(Object key){
		synchronized(resuleCache){
			return resuleCache.get(key);
		}
	}

	public synchronized void put(Object key, String str){
		synchronized(resuleCache){
			resuleCache.put(key, str);
		}
	}
}
