/*
 * Declares the service for recording, querying, updating and deleting process-log entries by
 * process or activity id. The insert variants differ in whether the caller builds the ProcessLog
 * itself or passes its parts.
 */
package com.rentedex.v3x.common.processlog.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.processlog.ProcessLogAction;
import com.rentedex.v3x.common.processlog.domain.ProcessLog;

import java.util.List;

/**
 * 日志记录管理类，参考 {@link ProcessLog}
 */
public interface ProcessLogManager {
    /**
     * 插入流程日志
     */
    public void insertLog(User user, long processeId, long activityId, ProcessLogAction logAction, String... params);
    
    /**
     * 插入流程日志
     */
    public void insertLog(ProcessLog log);
    
    /**
     * 插入多条流程日志
     */
    public void insertLog(List<ProcessLog> logs);

    public List<ProcessLog> getLogsByProcessId(long processId);
    
    /**
     * isPage selects paged or unpaged retrieval; in the implementation shown, the one-argument
     * form is paged.
     */
    public List<ProcessLog> getLogsByProcessId(long processId ,boolean isPage);

    /**
     * 删除流程日志
     */
    public void deleteLog(long processId);
	public List<ProcessLog> getLogsByActivityId(long activityId);
	
	public ProcessLog getProcessLogByProcessIdMaxTime(Long processId);
	
	public void update(ProcessLog processLog);
}
