/*
 * Implements the logon-log service on top of LogonLogDao. A session is opened by save, which
 * writes equal logon and logout times, and closed by updateOnlineTime, which fills in the real
 * logout time and the minutes. The online-time reports add the running minutes of members
 * currently listed by OnlineRecorder, then sort the rows and format them as hours and minutes.
 * Login names for that lookup come from PrincipalManager, so both setters must be called before
 * use.
 */
package com.rentedex.v3x.common.logonlog.manager;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.logonlog.dao.LogonLogDao;
import com.rentedex.v3x.common.logonlog.domain.LogonLog;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.organization.principal.PrincipalManager;
import com.rentedex.ctp.util.Datetimes;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogonLogManagerImpl implements LogonLogManager{
	private static Log log = LogFactory.getLog(LogonLogManagerImpl.class);
	private LogonLogDao logonLogDao;
	private PrincipalManager principalManager;
	
	public void setLogonLogDao(LogonLogDao logonLogDao) {
		this.logonLogDao = logonLogDao;
	}
	public void setPrincipalManager(PrincipalManager principalManager) {
		this.principalManager = principalManager;
	}
	public LogonLog save(long accountId, long departmentId, long userId, int logonType, String ipAddress){
 	    return save(accountId, departmentId, userId, logonType, ipAddress, new Date());
	}

	/**
	 * Calendar.MONTH is zero-based, hence the +1 below. Logout time starts equal to logon time
	 * with 0 minutes, which is the state that updateOnlineTime's where clause looks for.
	 */
	public LogonLog save(long accountId, long departmentId, long userId, int logonType, String ipAddress, Date loginTimestamp){
	    LogonLog log = new LogonLog();
	    log.setIdIfNew();
	    log.setAccountId(accountId);
	    log.setDepartmentId(departmentId);
	    log.setMemberId(userId);
	    log.setLogonType(logonType);  
	    log.setIpAddress(ipAddress);
	    
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(loginTimestamp);
	    
	    int Year = calendar.get(Calendar.YEAR);
	    int Month = calendar.get(Calendar.MONTH)+1;
	    int Day = calendar.get(Calendar.DAY_OF_MONTH);
	    
	    log.setLogonTime(loginTimestamp);
	    log.setLogoutTime(loginTimestamp);
	    log.setOnlineTime(0);
	    log.setLogonYear(Year);
	    log.setLogonMonth(Month);
	    log.setLogonDate(Day);	    
	    logonLogDao.save(log);
	    return log;
	}
	
	public void updateOnlineTime(long logId, int logoutType, Date logonTime){
		Date logoutTime = new Date();
		
		//计算用户在线时间
		int onlineTime = (int)((logoutTime.getTime()-logonTime.getTime())/(1000*60));//几分钟
		//更新日志表
		String sql = "update " + LogonLog.class.getName() + 
			" set logonTime=? ,logoutTime=?,onlineTime=?,logoutType=? where id=? and logonTime=logoutTime ";
		Object[] values = { logonTime, logoutTime, onlineTime, logoutType, logId };
		logonLogDao.getHibernateTemplate().bulkUpdate(sql, values);
	}
	
	
	public long getTotalAccess(long accountId, Date startDate, Date endDate){
		return logonLogDao.getTotalAccess(accountId, startDate, endDate);
	}
	
	public String getMaxAccessMonth(long accountId, Date startDate, Date endDate){
		List<Object[]> list = logonLogDao.getMaxAccess(accountId, startDate, endDate);
		// Joins the first two columns of the first DAO row with a hyphen; an empty or null result
		// gives an empty string.
		if(list!=null && list.size()>0){
			return list.get(0)[0]+"-"+list.get(0)[1];
		}else{
			return "";
		}
	}
	
	public List<String[]> getTotalOnlineTime(long accountId, Long[] user, Date startDate, Date endDate, int orderDescOrAsc){
		List<Object[]> list = logonLogDao.getOnlineTime(accountId, user, startDate, endDate, orderDescOrAsc);
		return setTotalOnlineTime(list, orderDescOrAsc);
	}

	public List<String[]> getAllTotalOnlineTime(long accountId, Long[] user, Date startDate, Date endDate, int orderDescOrAsc){
		List<Object[]> list = logonLogDao.getAllOnlineTime(accountId, user, startDate, endDate, orderDescOrAsc);
		return setTotalOnlineTime(list, orderDescOrAsc);
	}
	
	/**
	 * Returns null when the DAO list is null. Each row is [memberId, Integer minutes]. The first
	 * loop replaces the minutes with a Long that includes the current session, and Sort's Long
	 * cast depends on that.
	 */
	private List<String[]> setTotalOnlineTime(List<Object[]> list,int orderDescOrAsc){
		List<String[]> totalOnlineTime = null;
		long currTime = System.currentTimeMillis(); //取当前时间，计算用户当前会话的在线时间
		long scale = 1000*60;
		if(list != null){
			totalOnlineTime = new ArrayList<String[]>();
			for (Object[] objects : list) {//累加当前会话时间
				long totalTime = (Integer)objects[1];
				Long memberId = (Long)objects[0];
				String loginName = null;

				// If the name lookup fails, the trace is printed and loginName stays null for the
				// online lookup.
				try {
					loginName =this.principalManager.getLoginNameByMemberId(memberId);
				} catch (BusinessException e) {
					e.printStackTrace();
				}
				OnlineUser onlineUser = OnlineRecorder.getOnlineUser(loginName);
				if(onlineUser != null){
					// A member online since 40 minutes ago with 100 stored minutes ends with 140.
					totalTime += (currTime - onlineUser.getLoginTime().getTime()) / scale;
				}
				objects[1] = totalTime;
			}
			//查询结束后排序
			String descStr = "";
			// A value of 1 sorts descending; any other value sorts ascending.
			if(orderDescOrAsc == 1){
				descStr = "1";
			}
			Sort(list,descStr);
			for (Object[] objects : list) {
				long totalTime= (Long)objects[1];
				Long memberId = (Long)objects[0];
				// 125 minutes becomes 2 hours 5 minutes, rendered with the Chinese unit labels.
				long hours = totalTime/60;
				long minuts = totalTime%60;
				String[] arrays = {String.valueOf(objects[0]),hours+"小时" +minuts+"分"};
				totalOnlineTime.add(arrays);
			}
		}
		return totalOnlineTime;
	}
	
	public List<LogonLog> getDetail(long accountId, Long[] user, Date startDate, Date endDate, String ipAddress){
        return getDetail(accountId, user, startDate, endDate, ipAddress, true);
	}

	public List<LogonLog> getDetail(long accountId, Long[] user, Date startDate, Date endDate, String ipAddress, boolean needPage){
	    // An empty address is passed as null. A null DAO result becomes an empty list, so callers
	    // never get null.
	    List<LogonLog> list = logonLogDao.getDetail(accountId, user, startDate, endDate, "".equals(ipAddress) ? null:ipAddress, needPage)    ;
        if(list == null){
            return new ArrayList<LogonLog>();
        }else{
            return list;
        }
    }

	public List<LogonLog> getAllLogonLogs(Long[] user,Date startDate, Date endDate, String ipAddress) throws Exception
	{
		return logonLogDao.getAllLogonLogs(user, startDate, endDate, ipAddress);
	}

	
	public List<LogonLog> getDetailList(long userId, Date startDate, Date endDate){
		return logonLogDao.getDetailList(userId, startDate, endDate);
	}
	
	public List<Object[]> getUnlog(long accountId, Date startDate, Date endDate){
		return getUnlog(accountId, startDate, endDate, true);
	}
	
	/**
	 * Unlike getDetail, this returns null rather than an empty list when no member ids come back.
	 */
	public List<Object[]> getUnlog(long accountId, Date startDate, Date endDate, boolean needPage){
		List<Object> temp = logonLogDao.getUnlogon(accountId, startDate, endDate, needPage);
		if(temp==null || temp.size()==0){
			return null;
		}
		// LinkedHashMap keeps the DAO's member order; a repeated id keeps its first position and a
		// single entry.
		Map<Object,Object[]> tempMap = new LinkedHashMap<Object,Object[]>();
		Long[] userIds = new Long[temp.size()];
		int i=0;
		for(Object o : temp){
			userIds[i] = (Long)o;
			Object[] obj = {userIds[i],null};
			tempMap.put(userIds[i], obj);
			i++;
		}
		// Each pair becomes [memberId, latest logon time], with the time left null when the
		// returned map has no entry for that id.
		Map map = logonLogDao.getMaxLogonTime(userIds, startDate, endDate, needPage);
		for(Object[] os : tempMap.values()){
			os[1] = map.get(os[0]);
		}
		List<Object[]> result = new ArrayList<Object[]>();
		result.addAll(tempMap.values());
		return result;
	}
	
	/**
	 * Orders rows in place by the Long at index 1: descending when sort is "1", otherwise
	 * ascending.
	 */
	public void Sort(List<Object[]> list,final String sort) {
		 
		 Collections.sort(list, new Comparator() {
		 public int compare(Object a, Object b) {
			 int ret = 0;
			 Long moves1 = (Long)((Object[])a)[1];
			 Long moves2 = (Long)((Object[])b)[1];
			 if(sort!=null && "1".equals(sort)){
			 ret = moves2.compareTo(moves1);
			 }else{
			 ret = moves1.compareTo(moves2);
			 }
			 return ret;
		}
		});
		 
	}
	
	public void clearLog(long accountId, int clearMonth){
		Datetimes.addMonth(new Date(), clearMonth);
	}
	
	public void clearLogsBeforeDate(Date date){
		logonLogDao.clearData(-1L, date);
	}
}
