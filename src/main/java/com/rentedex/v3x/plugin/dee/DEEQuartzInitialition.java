/*
 * Implements SystemInitialitionInterface with empty initialized and destroyed hooks, so
 * registering it does no work at start-up or at shutdown.
 */
package com.rentedex.v3x.plugin.dee;

import com.rentedex.v3x.common.SystemInitialitionInterface;

import javax.servlet.ServletContextEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DEEQuartzInitialition implements SystemInitialitionInterface {

	private final static Log log = LogFactory
			.getLog(DEEQuartzInitialition.class);
	
	public void destroyed(ServletContextEvent event) {

	}

	public void initialized(ServletContextEvent event) {

	}
}
