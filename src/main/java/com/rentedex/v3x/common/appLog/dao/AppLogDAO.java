/*
 * Builds Hibernate operations over AppLog records, to read them or delete them, from one shared
 * set of optional filters. queryAppLogs adds one DetachedCriteria condition per filter and sorts
 * newest first. It also limits an audit administrator who passes no person filter to records with
 * administrator role names. clearAppLogs turns the same filters into one HQL bulk delete with
 * named parameters. A null argument leaves its filter out, so clearAppLogs called with all nulls
 * deletes every record.
 */
package com.rentedex.v3x.common.appLog.dao;

import com.rentedex.v3x.common.appLog.domain.AppLog;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;

/**
 * 日志信息查询持久层
 */
public class AppLogDAO extends BaseHibernateDao<AppLog> {
    /**
     * Date bounds are inclusive on actionDate. isPage must not be null, because the if unboxes it:
     * true uses the one-argument executeCriteria, false calls the variant with -1, -1.
     */
    public List<AppLog> queryAppLogs(Integer moduleId, Integer actionId, List<Long> actionUserIds, List<Long> departmentIds, List<Long> actionAccountIds, Date beginDate, Date endDate, Boolean isPage) {
        List<AppLog> appLogs = null;

        DetachedCriteria detachedCriteria = DetachedCriteria.forClass(AppLog.class);

        if (moduleId != null) {
            detachedCriteria.add(Expression.eq("moduleId", moduleId));
        }
        if (actionId != null) {
            detachedCriteria.add(Expression.eq("actionId", actionId));
        }
        // Stays true only when no user, department or account filter was added, meaning the caller
        // asked for everyone's logs.
        boolean isTotalAdmin = true;

        // With both lists given, they widen each other: a record matches if its user is in
        // actionUserIds or its department is in departmentIds. With only one list, that list alone
        // restricts.
        if (actionUserIds != null && departmentIds != null) {
            detachedCriteria.add(Expression.or(Expression.in("actionUserId",
                    actionUserIds), Expression.in("actionDepartmentId",
                            departmentIds)));
            isTotalAdmin = false;
        } else {
            if (actionUserIds != null) {
                detachedCriteria.add(Expression.in("actionUserId", actionUserIds));
                isTotalAdmin = false;
            }
            if (departmentIds != null) {
                detachedCriteria.add(Expression.in("actionDepartmentId", departmentIds));
                isTotalAdmin = false;
            }
        }
        if (actionAccountIds != null) {
            detachedCriteria.add(Expression.in("actionAccountId", actionAccountIds));
            isTotalAdmin = false;
        }

        if ( beginDate!=null ){
            detachedCriteria.add(Expression.ge("actionDate", beginDate));
        }
        if ( endDate!=null ){
            detachedCriteria.add(Expression.le("actionDate", endDate));
        }

        // An audit administrator asking for everyone sees only records whose param0 is one of
        // these administrator role names. Any person filter skips this restriction.
        if (isTotalAdmin && CurrentUser.get().isAuditAdmin()) {
            List<String> roleNames = new ArrayList<String>();
            roleNames.add("System administrator");
            roleNames.add("集团管理员");
            roleNames.add("单位管理员");
            roleNames.add("系统管理员");
            roleNames.add("审计管理员");
            roleNames.add("安全管理员");

            detachedCriteria.add(Expression.in("param0", roleNames));
        }

        detachedCriteria.addOrder(Order.desc("actionDate"));

        if (isPage) {
            appLogs = (ArrayList<AppLog>) super.executeCriteria(detachedCriteria);
        } else {
            appLogs = (ArrayList<AppLog>) super.executeCriteria(detachedCriteria, -1, -1);
        }


        return appLogs;
    }

    /**
     * 清空日志记录列表
     */
    public void clearAppLogs(Integer moduleId, Integer actionId, List<Long> actionUserIds, List<Long> departmentIds, List<Long> actionAccountIds, Date beginDate, Date endDate) {
        // Unlike queryAppLogs, the user and department lists are ANDed here, and there is no
        // audit-administrator restriction.
        Map<String, Object> values = new HashMap<String, Object>();
        StringBuffer delHql = new StringBuffer();
        // The always-true '1'='1' lets each later condition start with " and". For example,
        // moduleId 3 plus an endDate gives "where '1'='1' and moduleId=:moduleId  and
        // actionDate<=:endDate", with both values in the map.
        delHql.append("delete from ").append(AppLog.class.getName())
        .append(" where '1'='1'");
        if (moduleId != null) {
            delHql.append(" and moduleId=:moduleId ");
            values.put("moduleId", moduleId);
        }
        if (actionId != null) {
            delHql.append(" and actionId=:actionId");
            values.put("actionId", actionId);
        }

        if (actionUserIds != null) {
            delHql.append(" and actionUserId in(:actionUserId)");
            values.put("actionUserId", actionUserIds);
        }
        if (departmentIds != null) {
            delHql.append(" and actionDepartmentId in(:departmentIds)");
            values.put("departmentIds", departmentIds);
        }
        if (actionAccountIds != null) {
            delHql.append(" and actionAccountId in(:actionAccountId)");
            values.put("actionAccountId", actionAccountIds);
        }
        if ( beginDate!=null ){
            delHql.append( " and actionDate>=:beginDate" );
            values.put( "beginDate", beginDate );
        }
        if ( endDate!=null ){
            delHql.append( " and actionDate<=:endDate" );
            values.put( "endDate", endDate );
        }

        // Each map key matches its placeholder, e.g. the actionUserIds list is bound to
        // :actionUserId.
        super.bulkUpdate(delHql.toString(), values);
    }
}
