/*
 * Registers as a servlet context listener through Spring's ContextLoaderListener and inherits its
 * context startup and shutdown; the SystemInitialitionInterface callbacks here add nothing.
 */
package com.rentedex.oainterface.impl;

import com.rentedex.v3x.common.SystemInitialitionInterface;

import javax.servlet.ServletContextEvent;

import org.springframework.web.context.ContextLoaderListener;

public class SystemFlatInterfaceListener extends ContextLoaderListener implements SystemInitialitionInterface {

	public SystemFlatInterfaceListener() {
	}

	public void destroyed(ServletContextEvent evt) {
	}

	public void initialized(ServletContextEvent evt) {
	}

}
