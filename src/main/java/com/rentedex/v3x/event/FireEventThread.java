/*
 * Thread that runs one listener for one event away from the firing thread. It carries over the
 * user who was current when the event was fired, so the listener sees the same CurrentUser and
 * then clears it when done.
 */
package com.rentedex.v3x.event;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.web.login.CurrentUser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 该类属于Thread类，即线程类。
 * 在线程中以事件发起时的当前用户异步执行事件监听器。
 */
class FireEventThread extends Thread {
	private final static Log logger = LogFactory
	.getLog(FireEventThread.class);
    protected Event event;
    private User user;
    @SuppressWarnings("unchecked")
    private EventListener listener;
    
	public FireEventThread(Event sms) {
		this.event = sms;
	}
	
    public FireEventThread(Event event, User user, EventListener listener) {
        this(event);
        this.user = user;
        this.listener = listener;
    }

    public void run() {
        // With a null user nothing is set before the listener runs.
        if(user!=null){
            CurrentUser.set(user);
            
        }
        // Any Throwable from the listener is caught and logged, so the clearing below still runs.
        try {
            listener.handle(event);
        } catch (Throwable ex) {
        	logger.error("事件监听执行失败："+ listener + " " + event + " " + ex.getMessage(), ex);
        }
        // Clears the user set above once handling is over.
        CurrentUser.remove();
    }

}
