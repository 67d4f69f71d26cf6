/*
 * Keeps a key/value map for each thread and one routine that clears it together with the other
 * thread-bound state the application uses. set creates the map on first write, and get and remove
 * return null until then. Pooled threads are reused, so values stay in place until
 * removeThreadLocal runs.
 */
package com.rentedex.v3x.common.web.util;

import com.rentedex.apps.collaboration.bo.DateSharedWithWorkflowEngineThreadLocal;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.ctp.cluster.notification.NotificationTransactionManager;
import com.rentedex.ctp.common.cache.ThreadCacheFactory;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.common.web.util.WebUtil;
import com.rentedex.ctp.util.ListSearchHelper;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.util.HashMap;
import java.util.Map;

public final class ThreadLocalUtil {

	
	/**
	 * Each thread sees only its own HashMap, so the map is not locked; keys match by equals and
	 * hashCode.
	 */
	private static final ThreadLocal<Map<Object, Object>> gloabThreadLocal = new ThreadLocal<Map<Object, Object>>();
	
	public static void set(Object key, Object value){
		Map<Object, Object> map = gloabThreadLocal.get();
		if(map == null){
			map = new HashMap<Object, Object>();
			gloabThreadLocal.set(map);
		}
		map.put(key, value);
	}
	
	public static Object get(Object key){
		Map<Object, Object> map = gloabThreadLocal.get();
		if(map != null){
			// A null return means either the key is absent or null was stored for it.
			return map.get(key);
		}
		return null;
	}
	
	public static Object remove(Object key){
		Map<Object, Object> map = gloabThreadLocal.get();
		if(map != null){
			return map.remove(key);
		}
		return null;
	}
	
	/**
	 * 清除所有线程变量
	 */
	public static void removeThreadLocal(){
		// Drops the whole map, so the next set on this thread starts a fresh one.
		gloabThreadLocal.remove();
		WebUtil.remove();
		CurrentUser.remove(); // 清除当前用户
		Pagination.removeAll(); // 分页信息
		DateSharedWithWorkflowEngineThreadLocal.remove();
		ListSearchHelper.remove(); // 清除高级查询条件
		NotificationTransactionManager.getInstance().removeThreadLocal(); // 清除ClusterNotify信息
		NotificationManager.removeThreadLocal();
		ThreadCacheFactory.reset();
	}
	
}
