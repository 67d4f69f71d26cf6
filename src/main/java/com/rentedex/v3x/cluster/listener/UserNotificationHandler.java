/*
 * Applies user-session notifications received from other cluster nodes to this node's in-memory
 * online state. Each annotated method handles one notification type: it checks the payload's
 * runtime type, unpacks it, and updates OnlineRecorder, OnLineManager or MessageState; other
 * payload types are skipped and exceptions are logged. Both manager fields are set through setters
 * and must be present before login, push and sub-state notifications arrive. PullAllOnlineUser and
 * PushAllOnlineUser form a pair: a pull gathers this node's online users and broadcasts them as a
 * push.
 */
package com.rentedex.v3x.cluster.listener;

import com.rentedex.v3x.cluster.beans.NotificationOnlineUser;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.cluster.util.NotificationBeanParser;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.common.usermessage.MessageState;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.manager.OnLineManager;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.util.annotation.HandleNotification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("unchecked")
public class UserNotificationHandler {

	private static final Log logger = LogFactory.getLog(UserNotificationHandler.class);
	
	/**
	 * Used by NotificationBeanParser to rebuild a User from a notification bean, and by the pull
	 * handler to list every account.
	 */
	private OrgManager orgManager;
	
	/**
	 * Records online state for logins, pushed user lists and sub-state changes.
	 */
	private OnLineManager onlineManager;

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	public OnLineManager getOnlineManager() {
		return onlineManager;
	}

	public void setOnlineManager(OnLineManager onlineManager) {
		this.onlineManager = onlineManager;
	}

	@HandleNotification(type=NotificationType.UserLogin)
	public void userlogin(Object obj){
		if(obj instanceof NotificationOnlineUser){
			try{
				NotificationOnlineUser u = (NotificationOnlineUser)obj;
				
				// The bean is turned back into a full User with organization data looked up
				// through orgManager.
				User user = NotificationBeanParser.getInstance().parseUser(u, getOrgManager());
				
				// Any local session under the same login name is moved offline first with the
				// loginAnotherone reason, so the login from the other node replaces it before the
				// new online state is recorded.
				OnlineRecorder.moveToOffline(user.getLoginName(), Constants.LoginOfflineOperation.loginAnotherone);
				
				getOnlineManager().updateOnlineState(user);
				
				if(logger.isDebugEnabled()){
					logger.debug("user login：" + user.getId() +" "+user.getLoginName()+" "+user.getName()+" "+user.getSessionId());
				}
			}catch(Exception e){
				logger.error(e.getLocalizedMessage() + obj, e);
			}
		}
	}
	
	@HandleNotification(type=NotificationType.UserLogout)
	public void userlogout(Object obj){
		if(obj instanceof NotificationOnlineUser){
			try{
				NotificationOnlineUser u = (NotificationOnlineUser)obj;
				
				User user = NotificationBeanParser.getInstance().parseUser(u, getOrgManager());
				
				OnlineRecorder.logoutUser(user);
				
				if(logger.isDebugEnabled()){
					logger.debug("user logout：" + user.getId() +" "+user.getLoginName()+" "+user.getName()+" "+user.getSessionId());
				}
			}catch(Exception e){
				logger.error(e.getLocalizedMessage() + obj, e);
			}
		}
	}
	
	@HandleNotification(type=NotificationType.UserMoveToOffline)
    public void moveToOffline(Object obj){
    	if(obj instanceof Object[]){
    		try{
    			Object[] arr = (Object[])obj;
    			// Slot 0 is the login name and slot 1 a LoginOfflineOperation reason; a wrong type
    			// throws ClassCastException, which is logged.
    			OnlineRecorder.moveToOffline((String)arr[0], (Constants.LoginOfflineOperation)arr[1]);
    			if(logger.isDebugEnabled()){
    				logger.debug("moveToOffline：" + arr[0]+" "+arr[1]);
    			}
    		}catch(Exception e){
    			logger.error(e.getLocalizedMessage() + obj, e);
    		}
    	}
    }
	
	@HandleNotification(type=NotificationType.SwitchLoginAccount)
    public void switchLoginAccount(Object obj){
    	if(obj instanceof Object[]){
    		try{
    			Object[] array = (Object[])obj;
    			// Same payload layout as SwitchLoginAccountNotificationListener: two Long values,
    			// then a value converted with toString.
    			OnlineRecorder.swithAccount((Long)array[0], (Long)array[1], array[2].toString());
    			
    			if(logger.isDebugEnabled()){
    				logger.debug("switch login account：" + array);
    			}
    		}catch(Exception e){
    			logger.error(e.getLocalizedMessage()+ obj, e);
    		}
    	}
    }
	
	@HandleNotification(type=NotificationType.PullAllOnlineUser)
	public void pullAllOnlinUser(Object obj){
		// The incoming payload is not read; obj appears only in the error message.
		try{
			List<NotificationOnlineUser> l = new ArrayList<NotificationOnlineUser>();
			List<V3xOrgAccount> accounts = getOrgManager().getAllAccounts();
			for(V3xOrgAccount acc : accounts){
				
				// Users are collected per account id, then admins are added from a separate map,
				// so the pushed list covers both.
				for(OnlineUser u : OnlineRecorder.getAllOnlineUser(acc.getId()).values()){
					l.add(new NotificationOnlineUser(u));
				}
			}
			
			for(OnlineUser u : OnlineRecorder.getAllOnlineAdmin().values()){
				l.add(new NotificationOnlineUser(u));
			}
			
			// Other nodes receive this list in pushAllOnlineUser below.
			NotificationManager.getInstance().send(NotificationType.PushAllOnlineUser, l, true);
		}catch(Exception e){
			logger.error(e.getLocalizedMessage() + obj, e);
		}
	}
	
	@HandleNotification(type=NotificationType.PushAllOnlineUser)
	public void pushAllOnlineUser(Object obj){
		if(obj instanceof List){
			try{
				// The cast is unchecked, and the try wraps the whole loop, so an element that
				// fails to parse stops the loop and users after it are not updated.
				List<NotificationOnlineUser> l = (List<NotificationOnlineUser>)obj;
				for(NotificationOnlineUser onlineUser : l){								
					User user = NotificationBeanParser.getInstance().parseUser(onlineUser, getOrgManager());
					getOnlineManager().updateOnlineState(user);
				}
			}catch(Exception e){
				logger.error(e.getLocalizedMessage() + obj, e);
			}
		}
	}
	
	@HandleNotification(type=NotificationType.MessageStateUpdate)
	public void updateMessageState(Object obj){
		if(obj instanceof String){
			try{
				String s = obj.toString();
				// The string form is space-separated userId_count pairs, e.g. "12_3 45_0" sets
				// user 12 to 3 and user 45 to 0.
				String[] arr = s.split(" ");
				MessageState state = MessageState.getInstance();
				for(String item : arr){
					String[] data = item.split("_");
					// Each pair has its own try, so one malformed pair such as "12" with no count
					// is logged and the remaining pairs are still applied.
					try{
						state.setSendMessageState(Long.parseLong(data[0]), Integer.parseInt(data[1]));
					}catch(Exception e){
						logger.error(e.getLocalizedMessage() + data, e);
					}
				}
				if(logger.isDebugEnabled()){
					logger.debug("更新消息状态："+s);
				}
			}catch(Exception e){
				logger.error(e.getLocalizedMessage() + obj, e);
			}
		}else if(obj instanceof Map){
			try{
				Map<Long, Integer> data = (Map<Long, Integer>)obj;
				MessageState state = MessageState.getInstance();
				Iterator<Entry<Long, Integer>> iterator = data.entrySet().iterator();
				while(iterator.hasNext()){
					Entry<Long, Integer> entry = iterator.next();
					Long userId = entry.getKey();
					Integer count = entry.getValue();
					state.setSendMessageState(userId, count);
				}
				if(logger.isDebugEnabled()){
					logger.debug("更新消息状态："+data);
				}
			}catch(Exception e){
				logger.error(e.getLocalizedMessage() + obj, e);
			}
		}
	}
	
	@HandleNotification(type=NotificationType.ClearOfflineCount)
	public void clearOfflineCount(Object obj){
		if(obj instanceof String){
			try{
				// The payload string is the login name; if that user is not online on this node
				// nothing is cleared and only the debug line is written.
				OnlineUser onlineUser = OnlineRecorder.getOnlineUser(obj.toString());
				if(onlineUser != null){
					onlineUser.clearOfflineCount();
				}
				if(logger.isDebugEnabled()){
					logger.debug("clear offlineCount："+obj);
				}
			}catch(Exception e){
				logger.error(e.getLocalizedMessage() + obj, e);
			}
		}
	}
	
	@HandleNotification(type=NotificationType.UserUpdateOnlineSubState)
	public void userUpdateOnlineSubState(Object obj){
		if(obj instanceof Object[]){
			try{
				Object[] arr = (Object[])obj;
				String loginName = (String)arr[0];
				// Slot 1 is unboxed from Integer, so a null there throws NullPointerException,
				// which is logged.
				int subState = (int)((Integer)arr[1]);
				// Uses the field directly rather than the getter, which returns the same object.
				this.onlineManager.updateOnlineSubState(loginName, subState);
			}catch(Exception e){
				logger.error(e.getLocalizedMessage() + obj, e);
			}
		}
	}
}
