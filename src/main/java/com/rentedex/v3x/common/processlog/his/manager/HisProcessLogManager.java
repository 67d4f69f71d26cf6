/*
 * Contract for copying process-log entries into history storage and reading them back by process
 * id, paged or not.
 */
package com.rentedex.v3x.common.processlog.his.manager;

import com.rentedex.v3x.common.processlog.domain.ProcessLog;

import java.util.List;

public interface HisProcessLogManager {
	
	public void saveToHis(List<ProcessLog> processLogList);
	
	public List<ProcessLog> getLogsByProcessId(long processId);
    
    public List<ProcessLog> getLogsByProcessId(long processId , boolean isPage);
	
}
