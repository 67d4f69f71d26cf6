/*
 * Archives ProcessLog entries by copying each one into a HisProcessLog and saving the batch
 * through the inherited DAO. History is read back by process id, ordered by action time, and each
 * row is converted back to ProcessLog so callers handle one type for live and archived logs.
 */
package com.rentedex.v3x.common.processlog.his.manager;

import com.rentedex.v3x.common.dao.BaseDao;
import com.rentedex.v3x.common.processlog.domain.ProcessLog;
import com.rentedex.v3x.common.processlog.his.domain.HisProcessLog;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;

public class HisProcessLogManagerImpl extends BaseDao<HisProcessLog> implements HisProcessLogManager {
	
	public void saveToHis(List<ProcessLog> processLogList){
		
		// A null or empty list returns before any database call.
		if(processLogList==null||processLogList.isEmpty())
			return;
		
		List<HisProcessLog> hisList = new ArrayList(processLogList.size());
		for(ProcessLog p : processLogList){
			HisProcessLog hisPro = new HisProcessLog();
			hisPro.clone(p);
			hisList.add(hisPro);
		}
		super.savePatchAll(hisList);
	}
	
	public List<ProcessLog> getLogsByProcessId(long processId) {
        // The one-argument form always asks for the paged result.
        return getLogsByProcessId(processId , true);
    }
    
    public List<ProcessLog> getLogsByProcessId(long processId , boolean isPage) {
        DetachedCriteria criteria = DetachedCriteria.forClass(HisProcessLog.class);
        criteria.add(Expression.eq("processId", processId));
        // Ascending action time puts the oldest entry first.
        criteria.addOrder(Order.asc("actionTime"));
        List<HisProcessLog> temp = this.getAppLogs(criteria , isPage);
        List<ProcessLog> result = new ArrayList<ProcessLog>(temp.size());
        for(HisProcessLog hisProcessLog : temp){
        	result.add(hisProcessLog.toProcessLog());
        }
        return result;
    }
    
    private List<HisProcessLog> getAppLogs(DetachedCriteria criteria , boolean isPage) {
        List<HisProcessLog> resultList;
        // isPage picks between the inherited one-argument executeCriteria and the three-argument
        // form called with -1, -1.
        if (isPage) {
            resultList = super.executeCriteria(criteria);
        } else {
            resultList = super.executeCriteria(criteria , -1 , -1);
        }
        return resultList;
    }
	
}
