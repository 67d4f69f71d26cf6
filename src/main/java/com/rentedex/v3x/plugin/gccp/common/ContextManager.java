/*
 * Holds one shared IContext in an eagerly created singleton reached through getInstance();
 * getContext returns null until setContext is called.
 */
package com.rentedex.v3x.plugin.gccp.common;

/**
 * Context管理器
**/
public class ContextManager {

	private ContextManager() {
		
	}
	
	
	public IContext getContext() {
		return context;
	}


	public void setContext(IContext context) {
		this.context = context;
	}

	private IContext context;
	
	
	private static ContextManager instance=new ContextManager();
	
	public static ContextManager getInstance(){
		return instance;
	}
}
