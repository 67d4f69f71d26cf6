/*
 * Service contract for REST login logs: two ways to record an entry, a range query and a range
 * purge, each of the last two taking a user id.
 */
package com.rentedex.ctp.common.restlog.manager;

import com.rentedex.ctp.common.po.restlog.CtpRestLogs;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface CtpRestLogsManager {
	void insertLog(Map objectMap);
	
	void insertLog(CtpRestLogs ctpRestLogs);
	
	List<Object[]> getRestLogManager(long userId, Date startTime, Date endTime,boolean flag);

	int clearDataManager(long userId, Date startTime, Date endTime);
}
