/*
 * Carries the RestUser whose password was just saved; DynamicRestUserInitializer fires it through
 * EventDispatcher after each reset, with the plain new password set back on the user.
 */
package com.rentedex.ctp.usersystem.event;

import com.rentedex.v3x.event.Event;
import com.rentedex.ctp.usersystem.po.RestUser;

/**
 * rest密码保存后触发
 *
 */
public class ChangePasswordEvent extends Event {

	private static final long serialVersionUID = -1769929256036869967L;

    private final RestUser restUser;
    
    public ChangePasswordEvent(Object source, RestUser restUser) {
        super(source);
        this.restUser = restUser;
    }
    
    public RestUser getRestUser(){
    	return restUser;
    }
}
