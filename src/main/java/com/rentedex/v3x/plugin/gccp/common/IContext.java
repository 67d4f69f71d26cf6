/*
 * Looks up context parameters by name; the constants are the key strings callers pass to
 * getContextParameter.
 */
package com.rentedex.v3x.plugin.gccp.common;

/**
 * 上下文环境抽象接口，如会话上下文。它可以分为全局共享环境和线程私有环境
 * 
 */
public interface IContext {

	static final String IP = "ip";

	static final String PORT = "port";
	static final String APPLICATION_NAME="applicationName";
	
	static final String SYSTEM_ID = "systemId";
	String getContextParameter(String key);

}
