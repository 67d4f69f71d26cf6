package com.rentedex.ctp.common;

/** A SystemInitializer with nothing to do at the end. */
public abstract class AbstractSystemInitializer implements SystemInitializer {

	public void destroy() {
	}
}
