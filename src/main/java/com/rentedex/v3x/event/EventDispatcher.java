/*
 * Entry point of the event mechanism. Callers register listeners per event class, and fireEvent
 * looks up the listeners for the event's runtime class in the ListenerRegistry singleton. It runs
 * each one on the calling thread, or on a new FireEventThread when the listener is marked async.
 */
package com.rentedex.v3x.event;

import com.rentedex.v3x.common.web.login.CurrentUser;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EventDispatcher {
	
	private final static Log logger = LogFactory
			.getLog(EventDispatcher.class);
	
	public final static void fireEvent(Event event) {
	    List<EventListener> listeners = ListenerRegistry.getInstance().getListener(event.getClass());
	    // Dispatch happens only when at least one listener is found; otherwise the event is
	    // dropped after a debug log.
	    if(listeners.size()>0){
	        execute(event);
	    }else{
	        logger.debug("没有注册事件监听器：" + event.getClass().getCanonicalName());
	    }
	}
	
	public final static void register(Class<? extends Event> clazz, EventListener listener){
	    ListenerRegistry.getInstance().register(clazz, listener);
	}

	/**
	 * Runs listeners in list order. An exception from a synchronous handle, or from starting an
	 * async thread, is logged and the loop goes on, so one failing listener does not stop the
	 * rest.
	 */
	@SuppressWarnings("unchecked")
    private static void execute(Event event) {
        List<EventListener> listeners = ListenerRegistry.getInstance().getListener(event.getClass());
        if(listeners.size()==0){
            logger.debug("没有注册事件监听器：" + event.getClass().getCanonicalName());
        }
        for(EventListener listener : listeners){
        	try{
        		if(listener.async()){
            		// The current user is read here on the firing thread and passed to the new
            		// thread, which sets it again before handling.
            		new FireEventThread(event, CurrentUser.get(), listener).start();
            	}else{
            		listener.handle(event);
            	}
        	}catch(Exception ex){
        		logger.error(ex);
        	}
        	
        }
    }

}
