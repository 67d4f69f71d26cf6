package com.rentedex.ctp.workflow.event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.engine.wapi.WorkItem;

/**
 * What the workflow engine tells an application's listener of an event of a case: the application's
 * own data that started the case, who acts, and the work items concerned.
 */
public class EventDataContext {

	private String appName;
	private String currentUserId;
	private String currentUserName;
	private String policyId;
	private String processMode;
	private WorkItem workItem;
	private List<WorkItem> workitemLists;
	private final Map<String, Object> businessData = new HashMap<String, Object>();

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Object getBusinessData(String key) {
		return businessData.get(key);
	}

	public void setBusinessData(String key, Object value) {
		businessData.put(key, value);
	}

	public String getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	public String getCurrentUserName() {
		return currentUserName;
	}

	public void setCurrentUserName(String currentUserName) {
		this.currentUserName = currentUserName;
	}

	/** The node policy of the work items. */
	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	/** How the node's performers handle it: single, multiple, all or competition. */
	public String getProcessMode() {
		return processMode;
	}

	public void setProcessMode(String processMode) {
		this.processMode = processMode;
	}

	public WorkItem getWorkItem() {
		return workItem;
	}

	public void setWorkItem(WorkItem workItem) {
		this.workItem = workItem;
	}

	public List<WorkItem> getWorkitemLists() {
		return workitemLists;
	}

	public void setWorkitemLists(List<WorkItem> workitemLists) {
		this.workitemLists = workitemLists;
	}
}
