/*
 * Wrapper for a configured object, exposing its name and source.
 */
package com.rentedex.v3x.dee.config;

/**
 * 规划任务的属性和引用对象，等同执行任务本身。
 *
 */
public interface Task {
	
	public void setProperty();
	
	public String getName();
	
	public void setName(String name);
	
	public Object getSource();
}
