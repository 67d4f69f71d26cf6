/*
 * Reads, deletes and updates ProcessLog rows through the Hibernate base DAO. The two list queries
 * filter on one id column, order by ascending actionTime and pass the criteria to a shared helper
 * that picks the paged or unpaged base call. A separate HQL query fetches the entry with the
 * latest actionTime for a process.
 */
package com.rentedex.v3x.common.processlog.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.processlog.domain.ProcessLog;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;

public class ProcessLogDAO extends BaseHibernateDao<ProcessLog> {

    /**
     * 得到流程的处理日志，按行为时间升序
     */
    public List<ProcessLog> getAppLogsByProcessId(long processId,boolean isPage){
    	DetachedCriteria criteria=DetachedCriteria.forClass(ProcessLog.class);
    	criteria.add(Expression.eq("processId", processId));
    	criteria.addOrder(Order.asc("actionTime"));
    	return this.getAppLogs(criteria, isPage);
    }
    public List<ProcessLog> getLogsByActivityId(long activityId,boolean isPage){
    	DetachedCriteria criteria=DetachedCriteria.forClass(ProcessLog.class);
    	criteria.add(Expression.eq("activityId", activityId));
    	criteria.addOrder(Order.asc("actionTime"));
    	return this.getAppLogs(criteria, isPage);
    }

    
    /**
     * When isPage is true the base executeCriteria(criteria) is used; otherwise the overload
     * taking -1, -1 is called, and how those values are treated is up to the base class.
     */
    private List<ProcessLog> getAppLogs(DetachedCriteria criteria,boolean isPage){
		List<ProcessLog> list=null;
		if(isPage){
			list = super.executeCriteria(criteria);
		}else{
			list = super.executeCriteria(criteria,-1,-1);
		}
		return list;		
    }
    
    public void deleteByProcessId(long processId){
    	super.delete(ProcessLog.class, new Object[][] {{ "processId" , processId }});
    }
    /**
     * 查询指定事项当前时间节点的处理日志
     * @return ProcessLog
     */
    @SuppressWarnings("unchecked")
	public ProcessLog getProcessLogByProcessIdMaxTime(Long processId){
    	// The subquery finds the greatest actionTime for the same process, so several rows sharing
    	// that time can all match; only the first returned is kept, and null comes back when none
    	// match.
    	String hql="from ProcessLog as p where p.processId="+"? and p.actionTime=(select max(vp.actionTime) from ProcessLog as vp where vp.processId=p.processId)";
    	List<ProcessLog> list=super.find(hql, processId);
    	if(list != null && list.size() > 0){
    		return list.get(0);
    	}else{
    		return null;
    	}
    }
    public void update(ProcessLog log) {
    	super.update(log);
    }

}
