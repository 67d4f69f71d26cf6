/*
 * Data-access contract for REST login log entities: save comes from CTPBaseHibernateDao and is
 * used by the manager, alongside a range query by login time and a range deletion that returns a
 * count.
 */
package com.rentedex.ctp.common.restlog.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.ctp.common.po.restlog.CtpRestLogs;

import java.util.Date;
import java.util.List;

public interface CtpRestLogsDao extends CTPBaseHibernateDao<CtpRestLogs>{
	public void insertLog();

	public List<Object[]> getRestLog(long userId, Date startTime, Date endTime,boolean flag);
	
	public int clearData(long userId, Date startTime, Date endTime);
}
