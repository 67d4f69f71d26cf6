/*
 * Tells S2S when users log in or out. Login sends the user's internal id and login type, and
 * logout sends one logoff call per user in the event. Errors are logged and not rethrown.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.ctp.login.event.UserLoginEvent;
import com.rentedex.ctp.login.event.UserLogoutEvent;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.util.annotation.ListenEvent;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OnlineEventListener {
	private static final Log log = LogFactory.getLog(OnlineEventListener.class);
	private S2SManager s2sManager;
	
	public void setS2sManager(S2SManager s2sManager){
		this.s2sManager = s2sManager;
	}
	
	@ListenEvent(event = UserLoginEvent.class, async = true)
	public void listenEventUserLogin(UserLoginEvent event) {
		try {
			OnlineUser user = event.getUser();
			String loginType = user.getLoginType();
			// Only "pc" is renamed, to "web". Any other login type, null included, is passed on
			// unchanged.
			if("pc".equals(loginType)) {loginType = "web";}
			s2sManager.synchronousUserLoginOnly(String.valueOf(user.getInternalId()), loginType);
        } catch (Exception e) {
            log.error("推送UC上线：",e);
        }
    }
	
	@ListenEvent(event = UserLogoutEvent.class, async = true)
    public void listenEventUserLogout(UserLogoutEvent event) {
		try {
			List<UserLogoutEvent.LogoutUser> users = event.getUsers();
			// One try wraps the whole loop, so an exception on one user skips the logoff of every
			// user after it.
			for(UserLogoutEvent.LogoutUser user:users){
				s2sManager.synchronousUserLogoff(String.valueOf(user.getUser().getInternalId()));
			}
		} catch (Exception e) {
			log.error("推送UC下线：",e);
		}
	}
	
}
