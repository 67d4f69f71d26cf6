package com.rentedex.ctp.workflow.po;

import com.rentedex.ctp.common.po.BasePO;

/** A process template of the workflow engine (table wf_process_templete): its definition in XML. */
public class ProcessTemplete extends BasePO {

	private static final long serialVersionUID = 1L;

	/** The application (module name) the template belongs to. */
	private String appName;
	private String processName;
	/** The process definition (XML). */
	private String workflow;
	/** The branch rules of the process. */
	private String workflowRule;
	private Long createUser;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getWorkflow() {
		return workflow;
	}

	public void setWorkflow(String workflow) {
		this.workflow = workflow;
	}

	public String getWorkflowRule() {
		return workflowRule;
	}

	public void setWorkflowRule(String workflowRule) {
		this.workflowRule = workflowRule;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}
}
