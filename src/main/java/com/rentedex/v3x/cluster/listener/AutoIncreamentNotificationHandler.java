/*
 * Handles the two auto-increment cluster notifications through method annotations. One refreshes a
 * cached value in the local increment manager, and the other generates an id locally. Both expect
 * an Object array of at least two elements and silently ignore any other payload.
 */
package com.rentedex.v3x.cluster.listener;

import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.common.increment.manager.AutoIncrementManager;
import com.rentedex.v3x.common.increment.manager.AutoIncrementManagerImpl;
import com.rentedex.v3x.common.increment.manager.AutoIncrementUtil;
import com.rentedex.v3x.util.annotation.HandleNotification;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoIncreamentNotificationHandler {
	private static final Log logger = LogFactory.getLog(AutoIncreamentNotificationHandler.class);
	private AutoIncrementManager autoIncrementManager;

	public AutoIncrementManager getAutoIncrementManager() {
		return autoIncrementManager;
	}

	public void setAutoIncrementManager(AutoIncrementManager autoIncrementManager) {
		this.autoIncrementManager = autoIncrementManager;
	}
	
	@HandleNotification(type = NotificationType.AutoIncrementUpdateCache)
	public void updateCache(Object o) {
		if (o instanceof Object[]) {
			try {
		         Object[] arr = (Object[]) o;
		         // Shorter arrays are logged as unparseable. For example, {"Foo", 7} passes the
		         // class name "Foo" and the value 7 to updateCache.
		         if (arr.length >= 2) {
		        	 // Only the concrete implementation exposes updateCache, so any other manager
		        	 // type just logs an error.
		        	 if (autoIncrementManager instanceof AutoIncrementManagerImpl) {
		        		 AutoIncrementManagerImpl autoIncrement = (AutoIncrementManagerImpl) autoIncrementManager;
		        		 String className = arr[0].toString();
		        		 autoIncrement.updateCache(className, arr[1]);
		        		 if (logger.isDebugEnabled()) {
		        			 logger.debug("更新缓存成功：className=" + className + "，更新后缓存为：" + autoIncrement.getCache(className));
		        		 }
		        	 } else {
		        		 logger.error("无法进行缓存更新处理，AutoIncrementManagerImpl<>" + autoIncrementManager.getClass().getSimpleName());
		        	 }
		         } else {
		        	 logger.error("接收到不可解析的对象：" + o);
		         }
	        } catch (Exception e) {
	           logger.error(e);
	        }
		}
		
	}
	
	@HandleNotification(type = NotificationType.AutoIncrementGenerateId)
	public void buildId(Object o) {
		if (o instanceof Object[]) {
			try {
		         Object[] arr = (Object[]) o;
		         if (arr.length >= 2) {
		        	 String tableName = arr[0].toString();
		        	 // Both elements are turned into strings, and the generated id is only logged,
		        	 // not returned.
		        	 long id = AutoIncrementUtil.getInstance().generateId(tableName, arr[1].toString());
		        	 if (logger.isDebugEnabled()) {
	        			 logger.debug("更新缓存成功：tableName=" + tableName + "，更新后id为：" + id);
	        		 }
		         } else {
		        	 logger.error("接收到不可解析的对象：" + o);
		         }
	        } catch (Exception e) {
	           logger.error(e);
	        }
		}
	}
}
