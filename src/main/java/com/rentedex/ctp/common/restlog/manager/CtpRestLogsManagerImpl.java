/*
 * Records and reads REST login log entries by delegating to CtpRestLogsDao. Both insert paths fill
 * every column, using the text "invalid" for missing values, so a row can be saved even when no
 * user is known. The map-based path always stamps the current time as the login time, while the
 * object-based path uses it only when loginTime is missing. The query and purge methods pass their
 * arguments straight through.
 */
package com.rentedex.ctp.common.restlog.manager;

import com.rentedex.ctp.common.po.restlog.CtpRestLogs;
import com.rentedex.ctp.common.restlog.dao.CtpRestLogsDao;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CtpRestLogsManagerImpl implements CtpRestLogsManager{
	private static final Log log = LogFactory.getLog(CtpRestLogsManagerImpl.class);
	private CtpRestLogsDao ctpRestLogsDao;

	public void setCtpRestLogsDao(CtpRestLogsDao ctpRestLogsDao) {
		this.ctpRestLogsDao = ctpRestLogsDao;
	}
	
	@Override
	public void insertLog(Map obj) {
		//首次登陆没有用户,空字段存放“invalid”，SQL not null
		//首先声明当前时间，作为登录时间
		Date loginTime = new Date();
		// A userid value containing "invalid" maps to 0; any other value must be a String holding
		// a number, or the cast or parseLong throws. The map must contain "userid", because a
		// missing key fails here before any size check.
		Long userid = obj.get("userid").toString().indexOf("invalid") != -1 ? 0 : Long.parseLong((String)obj.get("userid"));
		CtpRestLogs ctpLog = null;
		// A map holding only userid produces a placeholder row. With more entries, the keys Token,
		// loginIp, loginType, status and exeurl must all be present and non-null, since each is
		// read with toString.
		if(obj.size() > 0 && obj.size() == 1) {
			ctpLog = new CtpRestLogs("invalid", userid, loginTime, "invalid", "invalid", "invalid", "invalid");
			ctpLog.setNewId();
		} else if(obj.size() > 1) {
			ctpLog = new CtpRestLogs(obj.get("Token").toString(), userid, loginTime, obj.get("loginIp").toString(), obj.get("loginType").toString(), obj.get("status").toString(), obj.get("exeurl").toString());
			ctpLog.setNewId();
		}
		ctpRestLogsDao.save(ctpLog);
	}
	@Override
	public void insertLog(CtpRestLogs obj) {
		Date loginTime = new Date();
		// setNewId is called on every insert, before the defaults are filled in.
		obj.setNewId();
		// Null text fields become "invalid" and a null loginTime becomes the time of this call;
		// fields already set are kept.
		obj.setToken(obj.getToken() == null  ? "invalid" : obj.getToken());
		obj.setUserId(obj.getUserId() == 0 ? 0l : obj.getUserId());
		obj.setLoginTime(obj.getLoginTime() == null  ?  loginTime : obj.getLoginTime());
		obj.setLoginIp(obj.getLoginIp() == null  ?  "invalid" : obj.getLoginIp());
		obj.setLoginType(obj.getLoginType() == null  ?  "invalid" : obj.getLoginType());
		obj.setStatus(obj.getStatus() == null  ?  "invalid" : obj.getStatus());
		obj.setExeurl(obj.getExeurl() == null ? "invalid" : obj.getExeurl());
		ctpRestLogsDao.save(obj);
	}

	@Override
	public List<Object[]> getRestLogManager(long userId, Date startTime, Date endTime,boolean flag) {
		return ctpRestLogsDao.getRestLog(userId,startTime,endTime,flag);
	}

	@Override
	public int clearDataManager(long userId, Date startTime, Date endTime) {
		return ctpRestLogsDao.clearData(userId,startTime,endTime);
	}


}
