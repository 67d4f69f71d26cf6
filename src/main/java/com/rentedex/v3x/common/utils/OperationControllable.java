/*
 * Declares check, start and end, the operations OperationCounter implements.
 */
package com.rentedex.v3x.common.utils;

public interface OperationControllable {
	boolean check();

	void start();

	void end();
}
