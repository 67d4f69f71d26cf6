/*
 * Records user logon sessions and answers reporting queries over them through the Hibernate base
 * DAO. Writers insert a LogonLog, later stamp its logout time, type and online duration by id, and
 * purge old rows by logon date. Readers count logons, list logon months, sum online time per
 * member, list detail rows, find members with no logon in a window and each member's latest logon.
 * The paged readers share the static Pagination holder: they read the first row and page size from
 * it and write the total row count back, so a caller reads the total only after the query has run.
 */
package com.rentedex.v3x.common.logonlog.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.logonlog.domain.LogonLog;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.util.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.Type;
import org.springframework.orm.hibernate3.HibernateCallback;

public class LogonLogDao extends BaseHibernateDao<LogonLog>{
    private static final Log log = LogFactory.getLog(LogonLogDao.class);

    public void deleteById(long id) {
        super.delete(id);
    }

    public void save(LogonLog log) {
    	super.save(log);
    }
    
    /**
     * The positional parameters bind in the order logoutTime, logoutType, onlineTime, id, which
     * must match the order of the placeholders in the update string.
     */
    public void updateOnlineTime(long logId,Date logoutTime, int onlineTime,int logoutType) {
    	 String queryString = "update "+LogonLog.class.getName()+" as log set log.logoutTime=?,log.logoutType=?,log.onlineTime=? where log.id=?";
    	super.bulkUpdate(queryString, null, logoutTime,logoutType,onlineTime,logId);
    }
    
    /**
     * 得到的是一个累计的总数。
     */
    public long getTotalAccess(long accountId, Date startTime, Date endTime) {
        // An accountId of -1 means no account filter. The parameter and type arrays are sized 2 or
        // 3 to match the number of placeholders, with the account id always in the third slot. The
        // result counts logon rows, not distinct members.
        String queryString = " from " + LogonLog.class.getName() + " as log where log.logonTime>=? and log.logonTime<=?" + 
        (accountId == -1 ? "" : " and log.accountId=?");
        Object[] paras = null;
        Type[] types = null;
        if (accountId == -1) {
        	paras = new Object[2];
        	types = new Type[2];
        	
        } else {
        	paras = new Object[3];
        	types = new Type[3];
        }
        paras[0] = startTime;
        paras[1] = endTime;
        types[0] = Hibernate.TIMESTAMP;
        types[1] = Hibernate.TIMESTAMP;
        if (accountId != -1) {
        	paras[2] = accountId;
        	types[2] = Hibernate.LONG;
        }        
     
        return super.getQueryCount(queryString,paras,types);
    }

    public List<Object[]> getMaxAccess(long accountId, Date startTime, Date endTime) {
        return (List)super.getHibernateTemplate().execute(new HibernateCallback(){
            public Object doInHibernate(org.hibernate.Session session)
                    throws org.hibernate.HibernateException, java.sql.SQLException {
                // Returns one Object[] of logonYear and logonMonth for each month that has at
                // least one logon between startTime and endTime, both ends inclusive.
                StringBuffer sql = new StringBuffer("select distinct log.logonYear,log.logonMonth from ");
                sql.append(LogonLog.class.getName());
                sql.append(" as log where log.logonTime>=:begin and log.logonTime<=:end group by log.logonYear,log.logonMonth");
                Query query = session.createQuery(sql.toString());
                query.setTimestamp("begin", startTime);
                query.setTimestamp("end", endTime);
                
                return query.list();
            }
        });
    }

    /**
     * 按人员统计在线时长（分页），并设置分页总行数。
     */
    public List<Object[]> getOnlineTime(final long accountId,final Long[] users, final Date startTime, final Date endTime, final int desc) {
        return (List)getHibernateTemplate().executeWithNativeSession(new HibernateCallback(){
            public Object doInHibernate(Session session)
            throws HibernateException, SQLException {
            	// The data query and the count query are built step by step with the same joins
            	// and filters, so the total row count matches the rows that are paged. The join to
            	// V3xOrgMember keeps only members whose isDeleted flag is false.
            	StringBuffer sql = new StringBuffer("select distinct(log.memberId),sum(log.onlineTime)  from "+LogonLog.class.getName()+" as log,"+V3xOrgMember.class.getName() +" as m");
            	StringBuffer countSql = new StringBuffer("select count(distinct log.memberId) from "+LogonLog.class.getName()+" as log,"+V3xOrgMember.class.getName() +" as m");
            	sql.append(" where log.memberId=m.id ");
            	countSql.append(" where log.memberId=m.id ");
    			if(startTime	!=	null && endTime	!=	null){
    				// endTime is bound twice, as the upper bound of logonTime and as an exclusive
    				// limit on logoutTime. By SQL comparison rules, a row with a null logoutTime
    				// fails that test.
    				sql.append(" and log.logonTime between ? and ? and log.logoutTime < ? ");
    				countSql.append(" and log.logonTime between ? and ? and log.logoutTime < ? ");
    			}
    			sql.append(" and log.onlineTime >= 0 ");
    			countSql.append(" and log.onlineTime >= 0 ");
                List<Long> list = new ArrayList<Long>();
                // A null or empty users array adds no member filter. Otherwise the ids are copied
                // into a List because setParameterList needs a collection.
                if (users	!=	null	&&	users.length>0)	{
                	sql.append(" and log.memberId in(:members)");
                	countSql.append(" and log.memberId in(:members)");
					for(Long user:users){
						list.add(user);
					}
                }
                sql.append(" and m.isDeleted=:isDeleted ");
                countSql.append(" and m.isDeleted=:isDeleted ");
            	sql.append(" group by log.memberId");
            	sql.append(" order by sum(log.onlineTime) ");
            	// A desc value of 0 sorts by summed online time from largest to smallest; any
            	// other value sorts from smallest to largest.
            	if(desc ==0){
            		sql.append(" desc");
            	}
            	Query query = session.createQuery(sql.toString());
            	if(startTime	!=	null && endTime	!=	null){
    				// The dates go to positional parameters 0 to 2 and the rest to named
    				// parameters, so the binding steps here must follow the same conditions used
    				// when the query string was built.
    				query.setParameter(0, startTime).setParameter(1, endTime).setParameter(2, endTime);
    			}
    			query.setParameter("isDeleted", Boolean.FALSE); 
    			if (users	!=	null	&&	users.length>0)	{
    				query.setParameterList("members", list);
    			}
    			// Only the data query is limited to the Pagination window. The count query below
    			// runs over all matching members.
    			query.setFirstResult(Pagination.getFirstResult());
    			query.setMaxResults(Pagination.getMaxResults());
              	Object obj = query.list();
            	
              	Query qqq = session.createQuery(countSql.toString());
              	if(startTime	!=	null && endTime	!=	null){
              		qqq.setParameter(0, startTime).setParameter(1, endTime).setParameter(2, endTime);
    			}
            	qqq.setParameter("isDeleted", Boolean.FALSE); 
    			if (users	!=	null	&&	users.length>0)	{
    				qqq.setParameterList("members", list);
    			}
    			List l = qqq.list();
    			// The count is cast to Integer. An empty or null result gives a row count of 0.
    			int inum = (l!=null && !l.isEmpty())?((Integer)l.get(0)).intValue():0;
    			Pagination.setRowCount(inum);
                return obj;
                }
            });
    }
    public	List<Object[]> getAllOnlineTime(final long accountId,final Long[] users, final Date startTime, final Date endTime, final int desc) {
        	// Uses the same filters and sort as getOnlineTime but with named parameters, so the
        	// single endTime value covers both of its uses. No count query is run.
        	StringBuffer sql = new StringBuffer("select distinct(log.memberId),sum(log.onlineTime) from "+LogonLog.class.getName()+" as log,"+V3xOrgMember.class.getName() +" as m where log.memberId=m.id  ");
        	Map<String,Object> parameterMap = new HashMap<String,Object>();
        	sql.append(" and m.isDeleted=:isDeleted ");
        	parameterMap.put("isDeleted", Boolean.FALSE); 
        		if(startTime	!=	null && endTime	!=	null){
	        		sql.append(" and log.logonTime between :startTime and :endTime and log.logoutTime < :endTime ");
					parameterMap.put("startTime", startTime);
					parameterMap.put("endTime", endTime);
				}
        		List<Long> list = new ArrayList<Long>();
	            sql.append(" and log.onlineTime >= 0 ");
	        	if (users	!=	null	&&	users.length>0)	{
	        		sql.append("and log.memberId in (:members)");
	        		for(Long user:users){
	        			list.add(user);
	        		}
	        		parameterMap.put("members", list);
	            }	
	        	sql.append(" group by log.memberId");
	        	sql.append(" order by sum(log.onlineTime)");
	        	if(desc ==0){
	        		sql.append(" desc");
	        	}
        	  // Uses the -1,-1 form of find, as getDetail does for its unpaged branch.
        	  return  super.find(sql.toString(),-1,-1,parameterMap, new Object[0]);
    }
    /*
     * 用于在登陆日志中显示页面使用。
     */
    public List<LogonLog> getDetail(long accountId, Long[] users, Date startTime, Date endTime, String ipAddress, boolean needPage) {
    	// Each null argument drops its filter, so calling with all nulls returns every row, newest
    	// logon first. The ipAddress check is for null only, so an empty string still filters on
    	// equality.
    	DetachedCriteria detachedCriteria = DetachedCriteria.forClass(LogonLog.class);        
        if(startTime!=null){
        	detachedCriteria.add(Restrictions.ge("logonTime", startTime));
        }
        if(endTime!=null){
        	detachedCriteria.add(Restrictions.le("logonTime", endTime));
         }
        if (users != null) {
        	detachedCriteria.add(Restrictions.in("memberId", users));
        }
        if (ipAddress != null) {
        	detachedCriteria.add(Restrictions.eq("ipAddress", ipAddress));        	
        }
        detachedCriteria.addOrder(Order.desc("logonTime"));
        // The single-argument executeCriteria is the paged form. The -1,-1 form returns every
        // match.
        if(needPage) {
        	return super.executeCriteria(detachedCriteria);
        }else {
        	return super.executeCriteria(detachedCriteria,-1,-1);
        }
    }
    
    public List<LogonLog> getAllLogonLogs(Long[] users, Date startTime, Date endTime, String ipAddress) {
    	DetachedCriteria detachedCriteria = DetachedCriteria.forClass(LogonLog.class);        
        if(startTime!=null){
        	detachedCriteria.add(Restrictions.ge("logonTime", startTime));
        }
        if(endTime!=null){
        	detachedCriteria.add(Restrictions.le("logonTime", endTime));
         }
        if (users != null) {
        	detachedCriteria.add(Restrictions.in("memberId", users));
        }
        // Unlike getDetail, this uses Strings.isNotBlank, so an empty or whitespace-only ipAddress
        // adds no IP filter.
        if (Strings.isNotBlank(ipAddress)) {
        	detachedCriteria.add(Restrictions.eq("ipAddress", ipAddress));        	
        }
        detachedCriteria.addOrder(Order.desc("logonTime"));
        return super.executeCriteria(detachedCriteria,-1,-1);
    }
    @SuppressWarnings("unchecked")
	public List<LogonLog> getDetailList(long userId,Date startDate,Date endDate){
    	DetachedCriteria detachedCriteria = DetachedCriteria.forClass(LogonLog.class);        
        if(startDate!=null){
        	detachedCriteria.add(Restrictions.ge("logonTime", startDate));
        }
        if(endDate!=null){
        	detachedCriteria.add(Restrictions.le("logonTime", endDate));
         }
        // The member filter is always applied, so the result never mixes members. The dates are
        // optional and inclusive.
        detachedCriteria.add(Restrictions.eq("memberId", userId));
        detachedCriteria.addOrder(Order.desc("logonTime"));
        return super.executeCriteria(detachedCriteria);
    }
    
    /**
     * 返回未登陆人的ID
     */
    public List<Object> getUnlogon(long accountId,Date startTime, Date endTime,boolean needPage) {
    	Map<String, Object> param1 = new HashMap<String, Object>();
		// Gets every non-deleted member id, ordered by organization account and then sort id. That
		// order carries through the subtraction below and so sets the order of the page.
		StringBuilder memberSql = new StringBuilder("select m.id from "+V3xOrgMember.class.getName()+ " as m");
		memberSql.append(" where m.isDeleted=:isDeleted ");
		param1.put("isDeleted", Boolean.FALSE);
		boolean isGroupVer = (Boolean)SysFlag.sys_isGroupVer.getFlag();
		// Outside the group edition, one fixed member id is left out of the candidate list.
		if(!isGroupVer){
			memberSql.append(" and m.id != :id");
			param1.put("id", Long.valueOf(5725175934914479521L));
		}
		memberSql.append(" order by m.orgAccountId, m.sortId");
        List<Integer> memberIdList = super.find(memberSql.toString(),-1,-1,param1, new Object[0]);
        
        Map<String, Object> param2 = new HashMap<String, Object>();
        StringBuilder logonLogSql =  new StringBuilder("select distinct log.memberId from "+LogonLog.class.getName()+" as log");
        // startTime and endTime are used without null checks, and the window includes both ends
        // because of between.
        logonLogSql.append(" where log.logonTime between :startTime and :endTime and log.memberId is not null");
        param2.put("startTime", startTime);
        param2.put("endTime", endTime);
        List<Integer> logonLogMemberIdList = super.find(logonLogSql.toString(), -1, -1, param2, new Object[0]);
        
		// CollectionUtils.subtract returns a new collection holding the members minus those found
		// in the logon query, matched with equals. The result is always passed through pagenate,
		// whatever needPage is.
		List<Object> returnList = (List<Object>) CollectionUtils.subtract(memberIdList, logonLogMemberIdList);
		return pagenate(returnList);
    }
    
    private <T> List<T> pagenate(List<T> list) {
    	// Returns a new empty list for null or empty input before it touches Pagination, so the
    	// row count is not updated in that case.
    	if(null==list || list.size()==0) return new ArrayList<T>();
		Integer first = Pagination.getFirstResult();
		Integer pageSize = Pagination.getMaxResults();
		Pagination.setRowCount(list.size());
		List<T> subList = null;
		// For example, with first=20, pageSize=10 and 25 items, 30 > 25, so the result is
		// subList(20,25), which holds 5 items. With first=30 it is subList(25,25), which is empty.
		// The result is a view backed by the input list.
		if (first + pageSize > list.size()) {
			subList = list.subList(Math.min(first, list.size()), list.size());
		}
		else {
			subList = list.subList(first, first + pageSize);
		}
		return subList;
  }
    /**
     * 根据用户的IDs集合等条件获取登陆用户的最大登陆时间
     */
    public HashMap getMaxLogonTime(Long[] users, Date startTime, Date endTime, boolean needPage) {
        // A LinkedHashMap keeps the order of the query rows. Each key is a member id and each
        // value is that member's latest logonTime.
        HashMap map = new LinkedHashMap();
        List<Object[]> l = null;
        // When needPage is true, the criteria branch limits the rows to the given users. When it
        // is false, the HQL branch groups over every member. In that branch a failure is logged
        // and the method returns an empty map instead of throwing.
        if (needPage) {
        	DetachedCriteria detachedCriteria = DetachedCriteria.forClass(LogonLog.class);        
        	detachedCriteria.setProjection(Projections.projectionList()
                .add(Projections.groupProperty("memberId"))
                .add(Projections.max("logonTime"))
            );
        	detachedCriteria.add(Restrictions.in("memberId", users));
            l = super.executeCriteria(detachedCriteria,-1,-1);    
        } else {
            String hql = "select log.memberId ," +
                         "max(log.logonTime) from LogonLog log" +
                         " group by log.memberId";
            try {
            	l = super.find(hql, -1, -1, null, new Object[0]);
            } catch (Exception e) {
            	log.error(e.getMessage(), e);
            }            
        }
        
        if (l != null && l.size() > 0) {
			for (Object[] obj : l) {
				map.put(obj[0], obj[1]);
			}
        }
        return map;
    }

    public int clearData(final long accountId, Date clearDate) {
    	// A null clearDate deletes nothing and returns 0.
    	if (clearDate == null) {
    		return 0;
    	}
        // Deletes every row whose logonTime is at or before clearDate, for all accounts, and
        // returns the result of bulkUpdate.
        String hql = "delete from "+LogonLog.class.getName()+" where logonTime<=:logonTime";
        Map<String,Object> nameParameters=new HashMap<String,Object>();
        nameParameters.put("logonTime", clearDate);
        return bulkUpdate(hql, nameParameters);
    }
}
