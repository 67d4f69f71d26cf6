package com.rentedex.ctp.common;

/** A bean that the start initializes once the program's context is up, and destroys at its end. */
public interface SystemInitializer {

	void initialize();

	void destroy();
}
