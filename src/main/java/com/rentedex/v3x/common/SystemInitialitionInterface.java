/*
 * Declares two callbacks for a servlet context, one run at startup and one at shutdown.
 */
package com.rentedex.v3x.common;

import javax.servlet.ServletContextEvent;

/**
 * 系统初始化监听器
 * 
 */
public interface SystemInitialitionInterface
{
	public void initialized(ServletContextEvent event);
	
	public void destroyed(ServletContextEvent event);
}
