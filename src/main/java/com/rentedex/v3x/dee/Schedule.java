/*
 * Task with a single no-argument execute step that returns nothing.
 */
package com.rentedex.v3x.dee;

import com.rentedex.v3x.dee.config.Task;

public interface Schedule extends Task {

	public void execute();
}
