/*
 * Implements ProcessLogManager by passing each call on to an injected ProcessLogDAO, which must be
 * set through setProcessLogDAO before any other call. Every insert path ends in
 * insertLog(ProcessLog).
 */
package com.rentedex.v3x.common.processlog.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.processlog.ProcessLogAction;
import com.rentedex.v3x.common.processlog.dao.ProcessLogDAO;
import com.rentedex.v3x.common.processlog.domain.ProcessLog;

import java.util.Date;
import java.util.List;

public class ProcessLogManagerImpl implements ProcessLogManager {
    private ProcessLogDAO processLogDAO;

    public void setProcessLogDAO(ProcessLogDAO processLogDAO) {
        this.processLogDAO = processLogDAO;
    }

    public void deleteLog(long processId) {
        processLogDAO.deleteByProcessId(processId);
    }
    
    public List<ProcessLog> getLogsByActivityId(long activityId){
    	// Lookups by activity always pass false, the unpaged setting.
    	return processLogDAO.getLogsByActivityId(activityId , false);
    }

    public List<ProcessLog> getLogsByProcessId(long processId) {
        return processLogDAO.getAppLogsByProcessId(processId, true);
    }

    public List<ProcessLog> getLogsByProcessId(long processId , boolean isPage) {
        return processLogDAO.getAppLogsByProcessId(processId , isPage);
    }

    public void insertLog(User user, long processeId, long activityId, ProcessLogAction logAction, String... params) {
        ProcessLog log = new ProcessLog(processeId, activityId, logAction, user.getId(), params);
        this.insertLog(log);
    }

    public void insertLog(ProcessLog log){
        // A new id and the current time replace any values already on the passed log, so
        // re-inserting a saved log gives it a fresh identity.
        log.setNewId();
        log.setActionTime(new Date());
        processLogDAO.save(log);
    }

    public void insertLog(List<ProcessLog> logs){
        // Each entry is saved on its own, with one DAO save per element.
        for(ProcessLog log : logs)
            this.insertLog(log);
    }
    
    public ProcessLog getProcessLogByProcessIdMaxTime(Long processId){
    	return processLogDAO.getProcessLogByProcessIdMaxTime(processId);
    }

	public void update(ProcessLog processLog) {
		processLogDAO.update(processLog);
	}
}
