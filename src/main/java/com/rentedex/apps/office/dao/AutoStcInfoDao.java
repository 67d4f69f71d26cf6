package com.rentedex.apps.office.dao;

import com.rentedex.ctp.util.FlipInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/***
 * 自动统计使用的查询方法。
 */
public interface AutoStcInfoDao  {

	/**
	 * 自动统计调用里通过条件查询申请单
	 */
	public List<LinkedHashMap<String, Object>> findAutoApplyByCondition(Map<String, Object> condition,
			FlipInfo flipInfo);
	
	/**
	 * 列出某个驾驶员在某个时间段内的申请记录
	 * @param condition 查询条件
	 * @param fi 分页信息
	 */
	public List<LinkedHashMap<String, Object>> findApplyByDriver(Map<String, Object> condition,
			FlipInfo fi);
	
	/**
	 * Like the other queries here, each row is returned as a LinkedHashMap, so keys keep the order
	 * they were put in. Paging goes through the FlipInfo argument.
	 */
	public List<LinkedHashMap<String, Object>> findApplyByDriverIllegal(Map<String, Object> condition,
			FlipInfo fi);
	
	/**
	 * 列出某段时间内某部门所有用车的申请记录
	 * @param condition 查询条件
	 * @param fi 分页信息
	 */
	public List<LinkedHashMap<String, Object>> findApplyByDept(Map<String, Object> condition, FlipInfo fi);
	
	/**
	 * 获得某个人某段时间的用车统计数
	 * @param condition 查询条件
	 * @param fi 分页信息
	 * @return 统计数
	 */
	public List<LinkedHashMap<String, Object>> findApplyByMember(Map<String, Object> condition, FlipInfo fi);
	/**获取车辆维修数量**/
	public List<LinkedHashMap<String, Object>> findAutoRepNum(Map<String, Object> condition, FlipInfo fi);
	/**
	 * 获取车辆使用记录数量
	 * @param condition
	 * @param fi
	 */
	public List<LinkedHashMap<String, Object>> findAutoApplyNum(Map<String, Object> condition, FlipInfo fi);
	
	/**获取车辆保险数据**/
	public List<LinkedHashMap<String, Object>> findAutosafety(Map<String, Object> condition, FlipInfo fi);
}
