/*
 * Contract for a per-run synchronisation log. Callers set the target type and config entries, then
 * record scalar and table-shaped input and output values. Table values are addressed by table
 * name, row index and column name. Afterwards callers either read the gathered ConfigInfo or place
 * it into a Parameters object.
 */
package com.rentedex.v3x.dee.log;

import com.rentedex.v3x.dee.Parameters;

public interface ApdapterLogInterface{
	/**
	 * 设置想要同步的目标系统的实现类型
	 */
	public void setType(String type);
	
	/**
	 * 设置配置文件中的对某个基类的配置信息，可在设置实现类型时一并设置进去
	 */
	public void addConfigParam(String name, String value);
	
	/**
	 * 一次同步过程中记录某一入参的内容，仅保存基类信息
	 */
	public void addInputParam(String name, Object value);
	
	/**
	 * 一次同步过程中记录某一入参的内容，保存表信息
	 */
	public void addInputTable(String tableName, int index, String colName, Object value);
	
	/**
	 * 一次同步过程中记录某一出参的内容，保存基类的信息（业务系统调用文件失败，则此值可为空）
	 */
	public void addOutputParam(String name, Object value);
	
	/**
	 * 一次同步过程中记录某一出参的内容，保存表信息（业务系统调用文件失败，则此值可为空）
	 */
	public void addOutputTable(String tableName, int index, String colName, Object value);
	
	/*
	 * 设置此实现类的入参，所有的配置信息以及内容都会设置进去
	 */
	public void setLogInfoInParameters(Parameters params);
	
	/*
	 * 用于返回此同步过程中保存的信息
	 */
	public ConfigInfo getLogInfo();
	
}
