/*
 * Builds the lookups and deletes for AppLog rows from optional filters, where a null argument
 * leaves that filter out. queryAppLogs assembles a Hibernate DetachedCriteria and passes it to the
 * base DAO. clearAppLogs writes an HQL bulk delete and binds its named parameters from a map. Both
 * take the same filters: module, action, lists of user, department and account ids, and a date
 * range.
 */
package com.rentedex.v3x.common.appLog.dao;

import com.rentedex.v3x.common.appLog.domain.AppLog;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;

public class AppLogDAO extends BaseHibernateDao<AppLog>{
	public List<AppLog> queryAppLogs(Integer moduleId, Integer actionId, List<Long> actionUserIds,
			List<Long> departmentIds, List<Long> actionAccountIds, Date beginDate, Date endDate, Boolean isPage){
		List<AppLog> resultList = null;
		DetachedCriteria criteria = DetachedCriteria.forClass(AppLog.class);
		if(moduleId!=null){
			criteria.add(Expression.eq("moduleId", moduleId));
		}
		if(actionId!=null){
			criteria.add(Expression.eq("actionId", actionId));
		}
		// When both user and department lists are given, a row matches if either list holds its
		// id. The listed users' logs and the listed departments' logs therefore come back
		// together.
		if(actionUserIds!=null && departmentIds!=null){
			criteria.add(Expression.or(Expression.in("actionUserId", actionUserIds),Expression.in("actionDepartmentId", departmentIds)));
		}else if(actionUserIds!=null){
			criteria.add(Expression.in("actionUserId", actionUserIds));
		}else if(departmentIds!=null){
			criteria.add(Expression.in("actionDepartmentId", departmentIds));
		}
		if(actionAccountIds!=null){
			criteria.add(Expression.in("actionAccountId", actionAccountIds));
		}
		
		// Both bounds are inclusive, and either one may be given alone for an open-ended range.
		if(beginDate!=null){
			criteria.add(Expression.ge("actionDate", beginDate));
		}
		if(endDate!=null){
			criteria.add(Expression.le("actionDate",endDate));
		}
		// Newest entries come first. isPage is unboxed below, so a null isPage throws
		// NullPointerException. When it is true, the one-argument executeCriteria is used; when it
		// is false, -1,-1 is passed.
		criteria.addOrder(Order.desc("actionDate"));
		
//		查询结果放到容器数组中传出
		if(isPage)resultList = (ArrayList<AppLog>)super.executeCriteria(criteria);
		else resultList = (ArrayList<AppLog>)super.executeCriteria(criteria,-1,-1);
		return resultList;
	}
	@SuppressWarnings("unchecked")
	public void clearAppLogs(Integer moduleId, Integer actionId, List<Long> actionUserIds,
			List<Long> departmentIds, List<Long> actionAccountIds, Date beginDate, Date endDate){
		// Each key here must match a :name placeholder appended below, and it is added only
		// together with its clause.
		Map<String,Object> nameParameters=new HashMap<String,Object>();
		StringBuffer hql = new StringBuffer();
		// The always-true '1'='1' test lets every optional condition start with " and ". Unlike
		// queryAppLogs, the user and department lists are joined with and here, so a row must
		// match each list that is given.
		hql.append("delete from " + AppLog.class.getName()).append(" where '1'='1'");
		if(moduleId!=null){
			hql.append(" and moduleId=:moduleId ");
			nameParameters.put("moduleId",moduleId);
		}
		if(actionId!=null){
			hql.append(" and actionId=:actionId");
			nameParameters.put("actionId",actionId);
		}
		if(actionUserIds!=null){
			hql.append(" and actionUserId in(:actionUserId)");
			nameParameters.put("actionUserId",actionUserIds);
		}
		if(departmentIds!=null){
			hql.append(" and actionDepartmentId in(:departmentIds)");
			nameParameters.put("departmentIds",departmentIds);
		}
		if(actionAccountIds!=null){
			hql.append(" and actionAccountId in(:actionAccountId)");
			nameParameters.put("actionAccountId",actionAccountIds);
		}
		if(beginDate!=null){
			hql.append(" and actionDate>=:beginDate");
			nameParameters.put("beginDate",beginDate);
		}
		if(endDate!=null){
			hql.append(" and actionDate<=:endDate");
			nameParameters.put("endDate",endDate);
		}
		super.bulkUpdate(hql.toString(),nameParameters);
	}
}
