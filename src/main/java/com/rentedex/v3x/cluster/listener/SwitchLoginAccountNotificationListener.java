/*
 * Applies a cluster notification that moves an online user to another account, taking a
 * three-element Object[] payload and passing it to OnlineRecorder.swithAccount; other payload
 * types are ignored and failures are only logged.
 */
package com.rentedex.v3x.cluster.listener;

import com.rentedex.v3x.cluster.notification.NotificationListener;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.common.online.OnlineRecorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SwitchLoginAccountNotificationListener implements NotificationListener{
	protected static final Log logger = LogFactory.getLog(SwitchLoginAccountNotificationListener.class);
	@Override
	public NotificationType getType() {
		return NotificationType.SwitchLoginAccount;
	}
	@Override
	public void handle(Object obj) {
		if(obj instanceof Object[]){
			try{
				Object[] array = (Object[])obj;
				// Slots 0 and 1 must be Long and slot 2 is turned into text with toString; a wrong
				// type or short array throws and lands in the catch below.
				OnlineRecorder.swithAccount((Long)array[0], (Long)array[1], array[2].toString());
				
				if(logger.isDebugEnabled()){
					logger.debug("switch login account：" + array);
				}
			}catch(Exception e){
				logger.error(e);
			}
			
		}
	}

}
