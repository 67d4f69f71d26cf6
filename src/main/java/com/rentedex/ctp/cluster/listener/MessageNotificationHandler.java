/*
 * Applies cluster MessageStateUpdate notifications to the local MessageState singleton by setting
 * a message count for each user. The payload is either a string of userId_count pairs separated by
 * spaces, or a Map from user id to count. Any other payload type is ignored.
 */
package com.rentedex.ctp.cluster.listener;

import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.v3x.common.usermessage.MessageState;
import com.rentedex.v3x.util.annotation.HandleNotification;

import java.util.Map;

import org.apache.commons.logging.Log;

public class MessageNotificationHandler {
	private static final Log logger = CtpLogFactory.getLog(MessageNotificationHandler.class);

	/**
	 * 消息数更新通知
	 * @param o {userId1}_{count1} {userId2}_{count2}
	 */
	@HandleNotification(type = NotificationType.MessageStateUpdate)
	public void updateMessageState(Object o) {
		if (o instanceof String) {
			try{
				String s = o.toString();
				// Example: "1001_3 1002_0" splits into two items, which give
				// setSendMessageState(1001, 3) and then (1002, 0).
				String[] arr = s.split(" ");
				MessageState state = MessageState.getInstance();
				for (String item : arr) {
					String[] data = item.split("_");
					// This catch is per item. An item without "_" or with non-numeric parts is
					// logged with its text, and the loop moves on to the next item.
					try{
						state.setSendMessageState(Long.parseLong(data[0]), Integer.parseInt(data[1]));
					}catch(Exception e){
						logger.error(e.getLocalizedMessage() + item, e);
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug("更新消息状态：" + s);
				}
			}catch(Exception e){
				logger.error(e.getLocalizedMessage() + o, e);
			}
		} else if(o instanceof Map) {
			try{
				// The cast is unchecked. A key or value of another type fails inside the loop, and
				// the outer catch then skips the remaining entries.
				Map<Long, Integer> data = (Map<Long, Integer>)o;
				MessageState state = MessageState.getInstance();
				for (Map.Entry<Long, Integer> entry : data.entrySet()){
					Long userId = entry.getKey();
					Integer count = entry.getValue();
					state.setSendMessageState(userId, count);
				}
				if (logger.isDebugEnabled()) {
					logger.debug("更新消息状态：" + data);
				}
			}catch(Exception e){
				logger.error(e.getLocalizedMessage() + o, e);
			}
		}
	}
}
