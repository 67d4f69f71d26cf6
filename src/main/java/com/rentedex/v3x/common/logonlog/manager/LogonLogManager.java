/*
 * Declares the logon-log service. save opens a session record and updateOnlineTime closes it. The
 * other methods read access totals, per-member online time, detail rows and members without logons
 * over a date range, or delete old records.
 */
package com.rentedex.v3x.common.logonlog.manager;

import com.rentedex.v3x.common.logonlog.domain.LogonLog;

import java.util.Date;
import java.util.List;

public interface LogonLogManager {
	/**
	 * Stamps the record with the current time.
	 */
	public LogonLog save(long accountId, long departmentId, long userId, int logonType, String ipAddress);
	
	public LogonLog save(long accountId, long departmentId, long userId, int logonType, String ipAddress, Date loginTimestamp);
	
	/**
	 * Expects the id and logon time of a record created by save; only the first call for a record
	 * takes effect.
	 */
	public void updateOnlineTime(long logId, int logoutType, Date logonTime);
	
	public long getTotalAccess(long accountId, Date startDate, Date endDate);
	
	public String getMaxAccessMonth(long accountId, Date startDate, Date endDate);
	
	public List<String[]> getTotalOnlineTime(long accountId, Long[] user, Date startDate, Date endDate, int orderDescOrAsc);
	
	public List<String[]> getAllTotalOnlineTime(long accountId, Long[] user, Date startDate, Date endDate, int orderDescOrAsc);
	
	public List<LogonLog> getDetail(long accountId, Long[] user, Date startDate, Date endDate, String ipAddress);
	
	public List<LogonLog> getDetail(long accountId, Long[] user, Date startDate, Date endDate, String ipAddress, boolean needPage);
	
	public List<LogonLog> getDetailList(long userId, Date startDate, Date endDate);
	
	public List<Object[]> getUnlog(long accountId, Date startDate, Date endDate);
	
	public List<Object[]> getUnlog(long accountId, Date startDate, Date endDate, boolean needPage);
	
	/**
	 * 清理单位的日志
	 * @param accountId 单位ID
	 */
	public void clearLog(long accountId, int month);
	
	public List<LogonLog> getAllLogonLogs(Long[] user,Date startDate, Date endDate, String ipAddress) throws Exception;
	
	public void clearLogsBeforeDate(Date date) throws Exception;
}
