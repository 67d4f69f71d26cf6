/*
 * Gives subclasses a settable name and, by default, the task itself as its source; setProperty
 * does nothing here.
 */
package com.rentedex.v3x.dee;

import com.rentedex.v3x.dee.config.Task;

/**
 * 任务基类：名称，以及任务所代表的对象（默认是任务本身）。
 */
public abstract class AbstractTask implements Task {
	private String name;

	public void setProperty() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getSource() {
		return this;
	}
}
