/*
 * Stands in for the context that an application hands the workflow engine (net.joinwork.bpm, not
 * served) to start, go on with or cancel a case: who acts, on which template, case and work item,
 * and the application's own data, which the engine hands back to the event listeners. Only the
 * members the office calls, with the getters the stand-in engine reads.
 */
package net.joinwork.bpm.engine.wapi;

import java.util.HashMap;
import java.util.Map;

public class WorkflowBpmContext {

	private String appName;
	private String processTemplateId;
	private Long caseId;
	private long currentWorkitemId;
	private String version;
	private String formData;
	private String conditionsOfNodes;
	private String selectedPeoplesOfNodes;
	private String startUserId;
	private String startUserName;
	private String startAccountId;
	private String startAccountName;
	private String currentUserId;
	private String currentUserName;
	private String currentAccountId;
	private String currentAccountName;
	private final Map<String, Object> businessData = new HashMap<String, Object>();

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getProcessTemplateId() {
		return processTemplateId;
	}

	public void setProcessTemplateId(String processTemplateId) {
		this.processTemplateId = processTemplateId;
	}

	public Long getCaseId() {
		return caseId;
	}

	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}

	public long getCurrentWorkitemId() {
		return currentWorkitemId;
	}

	public void setCurrentWorkitemId(long currentWorkitemId) {
		this.currentWorkitemId = currentWorkitemId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** The application's form data (JSON) that node conditions and people matching read. */
	public void setFormData(String formData) {
		this.formData = formData;
	}

	public void setConditionsOfNodes(String conditionsOfNodes) {
		this.conditionsOfNodes = conditionsOfNodes;
	}

	public void setSelectedPeoplesOfNodes(String selectedPeoplesOfNodes) {
		this.selectedPeoplesOfNodes = selectedPeoplesOfNodes;
	}

	public String getStartUserId() {
		return startUserId;
	}

	public void setStartUserId(String startUserId) {
		this.startUserId = startUserId;
	}

	public String getStartUserName() {
		return startUserName;
	}

	public void setStartUserName(String startUserName) {
		this.startUserName = startUserName;
	}

	public void setStartAccountId(String startAccountId) {
		this.startAccountId = startAccountId;
	}

	public void setStartAccountName(String startAccountName) {
		this.startAccountName = startAccountName;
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

	public void setCurrentAccountId(String currentAccountId) {
		this.currentAccountId = currentAccountId;
	}

	public void setCurrentAccountName(String currentAccountName) {
		this.currentAccountName = currentAccountName;
	}

	public Map<String, Object> getBusinessData() {
		return businessData;
	}

	public void setBusinessData(String key, Object value) {
		businessData.put(key, value);
	}
}
