/*
 * Servlet context listener that, when the web application starts, logs a message and calls
 * EngineController.getInstance with a null argument; shutdown does nothing.
 */
package com.rentedex.v3x.plugin.dee;

import com.rentedex.v3x.dee.context.EngineController;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DEEInitialitionListener implements ServletContextListener {

	private final static Log log = LogFactory
			.getLog(DEEInitialitionListener.class);

	public void contextDestroyed(ServletContextEvent event) {

	}

	public void contextInitialized(ServletContextEvent event) {

		// 加载license。
		log.info("加载DEE License，实例化DEE引擎。");

		EngineController.getInstance(null);
	}
}
