/*
 * Receives the cluster notification that schedules a server shutdown and forwards its three
 * settings to the ServerState singleton; the HandleNotification annotation binds the method to
 * that notification type.
 */
package com.rentedex.v3x.cluster.listener;

import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.common.ServerState;
import com.rentedex.v3x.util.annotation.HandleNotification;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SysConfigNotificationHandler {
	

	protected static final Log logger = LogFactory.getLog(SysConfigNotificationHandler.class);

	@HandleNotification(type=NotificationType.ServerStateShutdown)
    public void setStateShutdown(Object obj){
    	if(obj instanceof Object[]){
    		try{
    			Object[] arr = (Object[])obj;
    			// The payload is positional: minutes, comment text, auto-exit flag; a null in slot
    			// 0 or 2 fails on unboxing and is logged rather than thrown.
    			int minute = (Integer)arr[0];
    			String comment = (String)arr[1];
    			boolean _autoExit = (Boolean)arr[2];
    			
    			ServerState.getInstance().setStateShutdown(minute, comment, _autoExit);
    			if(logger.isDebugEnabled())logger.debug("setStateShutdown:" + obj);
    		}catch(Exception e){
    			logger.error(e.getLocalizedMessage(), e);
    		}
    	}
    }
}
