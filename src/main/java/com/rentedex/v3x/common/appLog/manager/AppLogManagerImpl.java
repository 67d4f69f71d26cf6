/*
 * Writes operation log entries for a user and action through the DAO, and runs filtered queries
 * and deletes on the stored logs. The insert methods build AppLog records from the acting user's
 * ids and remote address, and log any failure as a warning instead of throwing it. The
 * string-based query and delete methods parse the module and action ids and expand a
 * comma-separated selector into member, account and department id lists, adding child departments
 * from the org manager. They then replace empty lists with null, widen day strings to whole-day
 * bounds, and hand the filters to the DAO. Both the DAO and the org manager must be set through
 * their setters before use.
 */
package com.rentedex.v3x.common.appLog.manager;

import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.dao.AppLogDAO;
import com.rentedex.v3x.common.appLog.domain.AppLog;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AppLogManagerImpl implements AppLogManager {

	private static final Log log = LogFactory.getLog(AppLogManagerImpl.class);

	private AppLogDAO appLogDAO;
	private OrgManager orgManager;
	
	public void setAppLogDAO(AppLogDAO appLogDAO) {
		this.appLogDAO = appLogDAO;
	}
	
	/**
	 * Any exception is caught and logged, including a null user or a login account that is not
	 * numeric. A failed insert therefore never reaches the caller.
	 */
	public void insertLog(User user, AppLogAction action, String...params) {
        try {
            AppLog log = new AppLog(Integer.valueOf(action.getKey()),
                    Long.valueOf(user.getId()), Long.valueOf(user.getDepartmentId()), Long.valueOf(user
                            .getLoginAccount()), user.getRemoteAddr(), params);
            //暂时生成一个id
            log.setNewId();
            // The action time is stamped here, when the entry is saved, not taken from the caller.
            log.setActionDate(new Date());
            appLogDAO.save(log);
        } catch (Exception e) {
        	//记录日志，不抛错
            log.warn("保存日志出错", e);
        }
    }

    /**
     * A null or empty list does nothing. Each String[] becomes one entry with the same user and
     * action, and all of them go to the DAO in one batch call. If building any entry throws, the
     * loop stops and nothing is saved.
     */
    public void insertLogs(User user, AppLogAction action, List<String[]> labelsList) {
        if(labelsList != null && !labelsList.isEmpty()){
            try {
                List<AppLog> appLogList = new ArrayList<AppLog>();
                for(String[] params : labelsList){
                    AppLog log = new AppLog(Integer.valueOf(action.getKey()),
                            Long.valueOf(user.getId()), Long.valueOf(user.getDepartmentId()), Long.valueOf(user
                                    .getLoginAccount()), user.getRemoteAddr(), params);
                  //暂时生成一个id
                    log.setNewId();
                    // Each entry gets its own new Date, so timestamps in one batch can differ
                    // slightly.
                    log.setActionDate(new Date());
                    appLogList.add(log);
                }
                appLogDAO.savePatchAll(appLogList);
            } catch (Exception e) {
                //记录日志，不抛错
                log.warn("批量保存日志出错", e);
            }
        }
        
    }
	
	/**
	 * Passes true as the DAO's last argument, while getAllAppLogsList passes false.
	 * queryAppLogsUnits picks this method when page is true.
	 */
	public List<AppLog> queryAppLogs(Integer moduleId, Integer actionId,
			List<Long> actionUserIds, List<Long> departmentIds,
			List<Long> actionAccountIds, Date beginDate, Date endDate) {
		
		List<AppLog> resultList =  appLogDAO.queryAppLogs(moduleId, actionId, actionUserIds,
				departmentIds, actionAccountIds, beginDate, endDate, true);
		return resultList;
	}
	
	public List<AppLog> getAllAppLogsList(Integer moduleId, Integer actionId,
			List<Long> actionUserIds, List<Long> departmentIds,
			List<Long> actionAccountIds, Date beginDate, Date endDate) {
		List<AppLog> resultList =  appLogDAO.queryAppLogs(moduleId, actionId, actionUserIds, departmentIds, actionAccountIds, beginDate, endDate, false);
		return resultList;
	}
	
	public void clearAppLogs(Integer moduleId, Integer actionId,
			List<Long> actionUserIds, List<Long> departmentIds,
			List<Long> actionAccountIds, Date beginDate, Date endDate) {
		appLogDAO.clearAppLogs(moduleId, actionId, actionUserIds, departmentIds, actionAccountIds, beginDate, endDate);
	}
	
	public List<AppLog> queryAppLogsUnits(String moduleId, String actionId, String actionUserId, Long actionAccountId
			, Long departmentId, String beginDate, String endDate, boolean page) throws Exception{
		List<Long> userIds = new ArrayList<Long>();
		List<Long> departIds = new ArrayList<Long>();
		List<Long> accountIds = new ArrayList<Long>();
		Integer moduleID = null;
		// A blank module or action id stays null. Text that is not a number throws
		// NumberFormatException out of the method.
		if(StringUtils.isNotBlank(moduleId)){
			moduleID = Integer.valueOf(moduleId);
		}
		Integer actionIds = null;
		if(StringUtils.isNotBlank(actionId)){
			actionIds = Integer.valueOf(actionId);
		}

		unit(actionUserId, userIds,departIds,accountIds);
		// In this overload the departmentId and its children are added even when the selector
		// already gave departments, so the same id can appear twice.
		if(departmentId != null){
			List<V3xOrgDepartment>  v3xOrgDepartmentList = orgManager.getChildDepartments(departmentId, false);
			for (V3xOrgDepartment v3xOrgDepartment : v3xOrgDepartmentList) {
				departIds.add(v3xOrgDepartment.getId());
			}
			departIds.add(departmentId);
		}				
		if(actionAccountId != null){
			accountIds.add(actionAccountId);
		}
		// Empty filter lists are passed to the DAO as null, not as empty lists.
		if(userIds.size() == 0){
			userIds = null;
		}
		if(accountIds.size() == 0){
			accountIds = null;
		}
		if(departIds.size() == 0){
			departIds = null;
		}
		// A day string such as yyyy-MM-dd becomes 00:00:00 of that day for the start and 23:59:59
		// of that day for the end, so a one-day range covers the whole day.
		Date beginTime = formatDate(beginDate);
		Date endTime = formatDateEndTime(endDate);
		if(!page) {
			return this.getAllAppLogsList(moduleID, actionIds, userIds, departIds,
					accountIds, beginTime, endTime);
		}
		return this.queryAppLogs(moduleID, actionIds, userIds, departIds,
				accountIds, beginTime, endTime);
	}
	
	/**
	 * Parses entries of the form Type|id or Department|id|flag, separated by commas. For example,
	 * "Member|5,Department|7|1" adds 5 to userIds and only 7 to departIds. Types other than
	 * Member, Account and Department are ignored, and an id that is not numeric throws
	 * NumberFormatException.
	 */
	private void unit(String actionUserId, List<Long> userIds,List<Long> departIds,List<Long> accountIds) throws BusinessException {
		if(StringUtils.isNotBlank(actionUserId)){
			String[] allMembers = actionUserId.split(",");
			for (int i = 0; i < allMembers.length; i++) {
				// The pipe sits inside a character class because split takes a regex, where a bare
				// | means alternation.
				String[] user = allMembers[i].split("[|]");
				if(user[0].equals("Member")){
					userIds.add(Long.valueOf(user[1]));
				}else if(user[0].equals("Account")){
					accountIds.add(Long.valueOf(user[1]));
				}else if(user[0].equals("Department")){
					//	标志为1时只添加本部门
					if(user.length > 2 && 1 == Long.valueOf(user[2])){ 
						departIds.add(Long.valueOf(user[1]));
					}else{// 否则添加本部门及其子部门
						departIds.add(Long.valueOf(user[1]));				
						List<V3xOrgDepartment>  v3xOrgDepartmentList = orgManager.getChildDepartments(Long.valueOf(user[1]), false);
						for (V3xOrgDepartment v3xOrgDepartment : v3xOrgDepartmentList) {
							departIds.add(v3xOrgDepartment.getId());
						}
					}
					
				}
			}
		}
	}
	/**
	 * Returns null for a blank string. Otherwise it appends the last second of the day and parses
	 * the result in the JVM's default time zone.
	 */
	public Date formatDateEndTime(String dateTime) throws Exception {
		Date date = null;
		if(StringUtils.isNotBlank(dateTime)){
			dateTime = dateTime +" 23:59:59";
			date =  Datetimes.parse(dateTime, TimeZone.getDefault(), "yyyy-MM-dd HH:mm:ss");
		}
		return date;
	}
	/**
	 * Same as formatDateEndTime, but it pins the time to midnight at the start of the day.
	 */
	public Date formatDate(String dateTime) throws Exception {
		Date date = null;
		if(StringUtils.isNotBlank(dateTime)){
			dateTime = dateTime +" 00:00:00";
			date =  Datetimes.parse(dateTime, TimeZone.getDefault(), "yyyy-MM-dd HH:mm:ss");
		}
		return date;
	}
	/**
	 * 取得 部门管理员的 部门
	 */
	public List<Long> getDepartmentIds(User user) throws BusinessException {
		// Returns null when the user is null or when the role named "DepAdmin" is not found in the
		// user's login account. Otherwise it returns that role's domain ids for this user.
		if (user == null) {
			return null;
		}
		V3xOrgRole role = orgManager.getRoleByName("DepAdmin", Long.valueOf(user.getLoginAccount()));
		if (role != null) {
			List<Long> deptIds = this.orgManager.getDomainByRole(role.getId(), user
					.getId());
			return deptIds;
		}
		return null;
	}
	
	/**
	 * 取得 部门 的所有子部门id
	 */
	private void appChildDepIds(Long depId, List<Long> departmentIds) throws BusinessException {
		// Appends the departments returned by the org manager for depId to the caller's list. It
		// changes the list passed in and returns nothing.
		List<V3xOrgDepartment>  v3xOrgDepartmentList = orgManager.getChildDepartments(depId, false);
		for (V3xOrgDepartment v3xOrgDepartment : v3xOrgDepartmentList) {
			departmentIds.add(v3xOrgDepartment.getId());
		}
	}
	
	/**
	 * 取得用户管辖下的所有部门（包括子部门）
	 */
	private List<Long> getDepId(User user) throws BusinessException {
		// Always returns a non-null list, which is empty when the user manages no departments.
		List<Long> departmentIds = getDepartmentIds(user);
		List<Long> list = new ArrayList<Long>();
		if (departmentIds != null) {
			list.addAll(departmentIds);
			// Loops over the original id list while appending to the separate result list, so the
			// loop does not see the child ids it adds.
			for (Long id : departmentIds) {
				appChildDepIds(id, list);
			}
		}
		return list;
	}
	
	public List<AppLog> queryAppLogs(Integer moduleId, Integer actionId,
			Date beginDate, Date endDate, User user, boolean page) throws Exception {
		// The department list is passed on even when it is empty, whereas the string-based
		// variants turn an empty list into null.
		List<Long> depIds = getDepId(user);
		if(!page) {
			return this.getAllAppLogsList(moduleId, actionId, null, depIds, null, beginDate, endDate);
		}
		return this.queryAppLogs(moduleId, actionId, null, depIds, null, beginDate, endDate);
	}
	
	public List<AppLog> queryAppLogsUnits(String moduleId, String actionId, 
			String actionUserId, Long actionAccountId, Long departmentId, String beginDate, String endDate, boolean page, boolean isBackendQuery) throws Exception {
		List<Long> userIds = new ArrayList<Long>();
		List<Long> departIds = new ArrayList<Long>();
		List<Long> accountIds = new ArrayList<Long>();
		Integer moduleID = null, actionIds = null;
		if(StringUtils.isNotBlank(moduleId)){
			moduleID = Integer.valueOf(moduleId);
		}
		if(StringUtils.isNotBlank(actionId)){
			actionIds = Integer.valueOf(actionId);
		}

		unit(actionUserId, userIds,departIds,accountIds);
		
		// Unlike the eight-argument overload, departmentId is used only when the selector string
		// is blank, so a given selector takes the place of it.
		if(StringUtils.isBlank(actionUserId) && departmentId != null){
			List<V3xOrgDepartment>  v3xOrgDepartmentList  = orgManager.getChildDepartments(departmentId, false);
			for (V3xOrgDepartment v3xOrgDepartment : v3xOrgDepartmentList) {
				departIds.add(v3xOrgDepartment.getId());
			}
			departIds.add(departmentId);
		}

		if(actionAccountId != null){
			accountIds.add(actionAccountId);
		}
		if(userIds.size() == 0){
			userIds = null;
		}
		if(accountIds.size() == 0){
			accountIds = null;
		}
		if(departIds.size() == 0){
			departIds = null;
		}
		Date beginTime = formatDate(beginDate);
		Date endTime = formatDateEndTime(endDate);
		if(!page) {
			return this.getAllAppLogsList(moduleID, actionIds, userIds, departIds,
					accountIds, beginTime, endTime);
		}
		return queryAppLogs(moduleID, actionIds, userIds, departIds,
				accountIds, beginTime, endTime);
	}
	
	/**
	 * Builds its filters the same way as the query overloads and then deletes instead of reading.
	 * Note that departmentId comes before actionAccountId in this parameter list.
	 */
	public void delAppLogsUnits(String moduleId, String actionId, 
			String actionUserId, Long departmentId,Long actionAccountId, String beginDate, String endDate) throws Exception {
		List<Long> userIds = new ArrayList<Long>();
		List<Long> departIds = new ArrayList<Long>();
		List<Long> accountIds = new ArrayList<Long>();
		Integer moduleID = null, actionIds = null;
		if(StringUtils.isNotBlank(moduleId)){
			moduleID = Integer.valueOf(moduleId);
		}
		if(StringUtils.isNotBlank(actionId)){
			actionIds = Integer.valueOf(actionId);
		}

		unit(actionUserId, userIds,departIds,accountIds);
		
		// Here departmentId is added before its children, and this happens whether or not the
		// selector was given.
		if(departmentId != null){
			departIds.add(departmentId);
			List<V3xOrgDepartment>  v3xOrgDepartmentList = orgManager.getChildDepartments(departmentId, false);
			for (V3xOrgDepartment v3xOrgDepartment : v3xOrgDepartmentList) {
				departIds.add(v3xOrgDepartment.getId());
			}
		}				
		if(actionAccountId != null){
			accountIds.add(actionAccountId);
		}
		if(userIds.size() == 0){
			userIds = null;
		}
		if(accountIds.size() == 0){
			accountIds = null;
		}
		if(departIds.size() == 0){
			departIds = null;
		}
		Date beginTime = formatDate(beginDate);
		Date endTime = formatDateEndTime(endDate);
		
		clearAppLogs(moduleID, actionIds, userIds, departIds
			, accountIds, beginTime, endTime);
	}


	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	/**
	 * 按AppLog.actionDate清除日志
	 * @param date 清除actionDate<=date的日志
	 */
	public void clearAppLogs(Date date) throws Exception{
		// A null date deletes nothing.
		if(date == null) return;
		
		// The HQL names the entity by AppLog's fully qualified class name and uses the named
		// parameter actionDate. The delete is inclusive, so entries stamped exactly at date are
		// removed.
		String hql = "delete from " + AppLog.class.getName() + " where actionDate<=:actionDate";
		Map<String, Object> nameParameters = new HashMap<String, Object>();
        nameParameters.put("actionDate", date);
        appLogDAO.bulkUpdate(hql, nameParameters);
	}


}
