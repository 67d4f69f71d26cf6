/*
 * Keeps a per-thread map of shared values and offers one call that clears it together with the
 * thread-bound state of several other classes. set creates the map lazily on first use, while get
 * and remove return null when this thread has no map yet. removeThreadLocal drops the whole map
 * rather than single keys.
 */
package com.rentedex.v3x.common.web.util;

import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationTransactionManager;
import com.rentedex.v3x.common.cache.ThreadCacheFactory;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.apps.collaboration.bo.DateSharedWithWorkflowEngineThreadLocal;

import java.util.HashMap;
import java.util.Map;

import org.springframework.transaction.interceptor.V3XTransactionInterceptor;

public final class ThreadLocalUtil {

	private static final ThreadLocal<Map<Object, Object>> gloabThreadLocal = new ThreadLocal<Map<Object,Object>>();
	
	/**
	 * 放入一个共享变量
	 * @param key
	 * @param value
	 */
	public static void set(Object key,Object value){
		// The map is created only on the first set in a thread, so threads that only read never
		// allocate one.
		Map<Object, Object> map = gloabThreadLocal.get();
		if(map==null){
			map = new HashMap<Object, Object>();
			gloabThreadLocal.set(map);
		}
		map.put(key, value);
	}
	
	/**
	 * 根据Key获取一个共享变量
	 * @param key
	 */
	public static Object get(Object key){
		Map<Object, Object> map = gloabThreadLocal.get();
		if(map!=null){
			return map.get(key);
		}else{
			return null;
		}
	}
	
	/**
	 * 根据key删除一个共享变量
	 * @param key
	 */
	public static Object remove(Object key){
		Map<Object, Object> map = gloabThreadLocal.get();
		if(map!=null){
			return map.remove(key);
		}else{
			return null;
		}
	}
	
	/**
	 * 清除当前线程的所有实例
	 */
	public static void removeThreadLocal(){
		// Calling this once a thread's work is done means the next task run on the same thread
		// starts without the previous user, pagination, search expression, notifications,
		// transaction state or thread cache.
		gloabThreadLocal.remove();//清除全局共享的变量
		WebUtil.remove();
		CurrentUser.remove();
		Pagination.removeAll();
		DateSharedWithWorkflowEngineThreadLocal.remove();
		ListSearchHelper.remove();
		NotificationTransactionManager.getInstance().removeThreadLocal();
		NotificationManager.removeThreadLocal();
		V3XTransactionInterceptor.removeThreadLocal();
		ThreadCacheFactory.reset();
	}

}
