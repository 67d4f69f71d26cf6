/*
 * Base for log outputs: a subclass writes each event in doAppend, and the configurator gives it a
 * threshold level and a map of the settings it read.
 */
package com.rentedex.v3x.dee.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 日志添加器
 * 
 */
public abstract class Appender {
	
	
	protected LinkedHashMap<String,String> map;
	
	protected Level level;
	
	public abstract void doAppend(LoggingEvent loggingEvent);
	
	/**
	 * 获取日期
	 * 
	 * @return String
	 */
	protected String getDate(){
		// A new formatter is made on each call, so callers never share one instance.
		SimpleDateFormat fomate	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return fomate.format(new Date());
	}

	public Level getLevel() {
		return level;
	}

	public LinkedHashMap<String, String> getMap() {
		return map;
	}

	public void setMap(LinkedHashMap<String, String> map) {
		this.map = map;
	}

	public void setLevel(Level level) {
		this.level = level;
	}
}
