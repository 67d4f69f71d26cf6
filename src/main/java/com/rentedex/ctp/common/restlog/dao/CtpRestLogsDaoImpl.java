/*
 * Hibernate implementation of the REST log DAO: getRestLog builds a criteria query bounded on
 * loginTime, and clearData reuses that query to find the rows it deletes one at a time.
 */
package com.rentedex.ctp.common.restlog.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.po.restlog.CtpRestLogs;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class CtpRestLogsDaoImpl extends BaseHibernateDao<CtpRestLogs> implements  CtpRestLogsDao{
	private static final Log log = LogFactory.getLog(CtpRestLogsDaoImpl.class);

	@Override
	public void insertLog() {
	}

	@Override
	public List<Object[]> getRestLog(long userId, Date startTime, Date endTime,boolean flag) {
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(CtpRestLogs.class);
		// Each bound is optional and inclusive; a null bound leaves that side open, and with both
		// null the query has no restriction.
		if(startTime != null) {
			detachedCriteria.add(Restrictions.ge("loginTime", startTime));
		}
		if(endTime != null) {
			detachedCriteria.add(Restrictions.le("loginTime", endTime));	
		}
		// Newest first; the controller's list keeps this order into the view.
		detachedCriteria.addOrder(Order.desc("loginTime"));
		return super.executeCriteria(detachedCriteria, -1, -1);
	}

	@Override
	public int clearData(long userId, Date startTime, Date endTime) {
		// With no bound at all nothing is deleted, so an unbounded call returns 0 instead of
		// clearing every row.
		if(startTime == null && endTime == null) {
			return 0;
		}
		// Rows are loaded as entities and each is deleted through the base DAO; the returned count
		// is the number of rows found in the range.
		List<Object[]> delList = getRestLog(-1l,startTime,endTime,true);
		if(delList!= null && delList.size() > 0){
			for(int i = 0; i < delList.size(); i++) {
				super.delete(delList.get(i));
			}
		}
		return delList.size();
	}
	
}
