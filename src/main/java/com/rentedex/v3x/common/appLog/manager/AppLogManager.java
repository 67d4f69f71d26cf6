/*
 * Declares the log service operations. They write entries for a User and an AppLogAction, list and
 * delete entries by module, action, people and date filters, and convert date strings to Date
 * values and a User to department ids.
 */
package com.rentedex.v3x.common.appLog.manager;

import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.domain.AppLog;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;

public interface AppLogManager {
	/**
	 * Message arguments use the same String... form that AppLog's constructor and setParams
	 * accept, and those keep at most six.
	 */
	public void            insertLog(User us,AppLogAction logAction,String... str);
	public void            insertLogs(User user, AppLogAction action, List<String[]> labelsList);
	public List<AppLog>    queryAppLogs(Integer moduleId, Integer actionId, List<Long> userIdList, List<Long> departmentIdList, List<Long> accountIdList, Date beginDate, Date endDate);
	public List<AppLog>    getAllAppLogsList(Integer moduleId,Integer actionId,List<Long> userIdList,List<Long> departmentIdList,List<Long> accountIdList,Date beginDate,Date endDate);
	/**
	 * The filter parameters mirror those of AppLogDAO.clearAppLogs.
	 */
	public void            clearAppLogs(Integer moduleId, Integer actionId, List<Long> userIdList,  List<Long> departmentIdList, List<Long> accountIdList, Date beginDate, Date endDate);
	
	/**
	 * 日志查询
	 * @param moduleId 日志类别
	 * @param actionId 日志动作
	 * @param actionUserId 操作者
	 * @param actionAccountId 操作者单位ID
	 * @param departmentId 操作者部门ID
	 * @param beginDate 日志开始时间
	 * @param endDate 日志结束时间
	 * @param page 是否分页
	 * @throws Exception 
	 */
	public List<AppLog> queryAppLogsUnits(String moduleId,String actionId,String actionUserId,Long actionAccountId,Long departmentId,String beginDate,String endDate, boolean page) throws Exception;
	
	//是否解析后台所查
	public List<AppLog> queryAppLogsUnits(String moduleId,
			String actionId, String actionUserId, Long actionAccountId,
			Long departmentId, String beginDate, String endDate, boolean page, boolean isBackendQuery) throws Exception;

	
	public Date formatDate(String dateStr)throws Exception;
	
	// 转成结束时间
	public Date formatDateEndTime(String dateStr)throws Exception ;
	public List<Long> getDepartmentIds(User user)throws BusinessException;

	/**
	 * Takes a User in place of the three id lists, alongside the paging flag that the DAO query
	 * also has.
	 */
	public List<AppLog> queryAppLogs(Integer moduleId, Integer actionId, Date beginDate, Date endDate, User user, boolean isPage) throws Exception;

	public void delAppLogsUnits(String moduleId,
			String actionId, String actionUserId, Long departmentId,
			Long actionAccountId, String beginDate, String endDate) throws Exception;

	/**
	 * 清空日志
	 */
	public void clearAppLogs(Date beforeDate) throws Exception;
}
