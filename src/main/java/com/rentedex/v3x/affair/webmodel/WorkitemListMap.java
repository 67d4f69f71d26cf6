/*
 * Serializable holder that maps Long keys to lists of affairs, gathering results to return to the
 * client.
 */
package com.rentedex.v3x.affair.webmodel;

import com.rentedex.v3x.affair.domain.Affair;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于向客户端返回所有方法执行的结果值，包括没有执行而在其它计算机上执行
 */
public class WorkitemListMap implements Serializable{
	private static final long serialVersionUID = 1L;
	private Map<Long,List<Affair>> workitemListMap = new HashMap<>() ;
	/**
	 * @return the workitemListMap
	 */
	public Map<Long, List<Affair>> getWorkitemListMap() {
		return workitemListMap;
	}
	/**
	 * 将传入的内容并入当前映射，并清空传入的映射
	 * @param workitemListMap the workitemListMap to set
	 */
	public void setWorkitemListMap(Map<Long, List<Affair>> workitemListMap) {
		// Incoming entries overwrite existing entries with equal keys, and the caller's map is
		// emptied afterwards, so that map must be mutable.
		this.workitemListMap.putAll(workitemListMap) ;
		workitemListMap.clear() ;
	}
}
