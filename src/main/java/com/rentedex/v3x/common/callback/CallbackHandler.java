/*
 * Base for named callbacks held in one static registry shared by all subclasses, which add
 * themselves through registerMyself; callers fetch a handler by name and call invoke.
 */
package com.rentedex.v3x.common.callback;

import java.util.HashMap;

public abstract class CallbackHandler {
	/**
	 * Registering a name again replaces the earlier handler, and looking up a name that was never
	 * registered returns null.
	 */
	static HashMap<String, CallbackHandler> callbackRegistry = new HashMap<String, CallbackHandler>();
	// Collaboration
	public final static String CALLBACK_COLLABORATION_SENDMSG = "ColSendMessage"; 

	public final static String CALLBACK_COLLABORATION_INDEX = "ColIndex"; 

	
	protected void registerCallbackHandler(String handlerName, CallbackHandler handler) {
		callbackRegistry.put(handlerName, handler);
	}
	
	public static CallbackHandler getCallbackHandler(String handlerName) {
		return callbackRegistry.get(handlerName);
	}
	
	abstract protected void registerMyself(); 
	
	abstract public void invoke(String... args);
}
