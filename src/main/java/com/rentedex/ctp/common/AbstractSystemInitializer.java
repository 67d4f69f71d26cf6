package com.rentedex.ctp.common;

import com.rentedex.v3x.common.SystemInitialitionInterface;

import javax.servlet.ServletContextEvent;

/**
 * A SystemInitializer with nothing to do at the end. Listed in the start's SystemInitialization
 * file, the start initializes it with the other initializers and destroys it at its end.
 */
public abstract class AbstractSystemInitializer implements SystemInitializer, SystemInitialitionInterface {

	public void destroy() {
	}

	public void initialized(ServletContextEvent event) {
		initialize();
	}

	public void destroyed(ServletContextEvent event) {
		destroy();
	}
}
