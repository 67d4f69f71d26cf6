/*
 * Keeps third-party space ticket data in step across cluster nodes: each annotated method receives
 * one notification type, checks the payload's runtime type and calls the matching operation on the
 * local ThirdpartyTicketManager singleton. Payloads of an unexpected type are ignored, and any
 * Exception is caught and logged so it does not propagate to the caller.
 */
package com.rentedex.v3x.cluster.listener;

import com.rentedex.v3x.cluster.beans.NotificationThirdTicket;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.common.thirdparty.ThirdpartyTicketManager;
import com.rentedex.v3x.util.annotation.HandleNotification;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 提供集群时，第三方空间token同步功能
 *
 */
public class ThirdpartySpaceHandler {
	
	protected static final Log logger = LogFactory.getLog(ThirdpartySpaceHandler.class);

	@HandleNotification(type=NotificationType.ThirdpartyTicketInfoAdd)
    public void newTicketInfo(Object obj){
    	if(obj instanceof NotificationThirdTicket){
    		try{
    			NotificationThirdTicket bean = (NotificationThirdTicket)obj;
    			// Registers a ticket entry for the space id and login name carried by the bean;
    			// BeanUtils.describe is evaluated only when debug logging is on.
    			ThirdpartyTicketManager.getInstance().newTicketInfo(bean.getSpaceId(), bean.getLoginName());
    			
    			if(logger.isDebugEnabled()){
    				logger.debug("ThirdpartySpace add：" + BeanUtils.describe(bean));
    			}
    		}catch(Exception e){
    			logger.error("第三方空间内存同步出现问题：", e);
    		}
    	}
    }
	
	@HandleNotification(type=NotificationType.ThirdpartyTicketInfoRemove)
    public void removeTicketInfo(Object obj){
    	if(obj instanceof String){
    		try{
    			// The payload string is passed unchanged to removeTicketInfo.
    			ThirdpartyTicketManager.getInstance().removeTicketInfo((String)obj);
    			
    			if(logger.isDebugEnabled()){
    				logger.debug("ThirdpartySpace removeTicketInfo：" + BeanUtils.describe((String)obj));
    			}
    		}catch(Exception e){
    			logger.error("第三方空间内存同步出现问题：", e);
    		}
    	}
    }
	@HandleNotification(type=NotificationType.ThirdpartyTicketInfoRemoveByLogName)
    public void RemoveByLogName(Object obj){
    	if(obj instanceof String){
    		try{
    			// Here the string goes to removeTicketInfosByUsername, so it is treated as a user
    			// name rather than the key used by removeTicketInfo.
    			ThirdpartyTicketManager.getInstance().removeTicketInfosByUsername((String)obj);
    			
    			if(logger.isDebugEnabled()){
    				logger.debug("ThirdpartySpace removeTicketInfosByUsername：" + BeanUtils.describe((String)obj));
    			}
    		}catch(Exception e){
    			logger.error("第三方空间内存同步出现问题：", e);
    		}
    	}
    }
	
}
