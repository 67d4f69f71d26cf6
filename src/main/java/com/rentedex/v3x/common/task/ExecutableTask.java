/*
 * Contract for a queued job: run receives the stored parameter object and returns whether it
 * succeeded.
 */
package com.rentedex.v3x.common.task;

public interface ExecutableTask {
	public boolean run(Object paramobject);
}
