package com.rentedex.ctp.workflow.wapi;

import com.rentedex.ctp.workflow.exception.BPMException;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

/**
 * What the applications ask of the workflow engine: their process templates, and the cases run
 * from them. The engine hands the events of a case to the AbstractEventListener of the
 * application (its module name is the context's app name).
 */
public interface WorkflowApiManager {

	/** Stores a process template (XML) of the application; returns its id. */
	Long insertWorkflowTemplate(String appName, String subject, String processXml, String workflowRule, Long createUser)
			throws BPMException;

	void updateWorkflowTemplate(long processTemplateId, String appName, String subject, String processXml, String workflowRule,
			String userId) throws BPMException;

	/**
	 * Starts a case from the context's template: [0] the case id, [1] the process id, [5] "true"
	 * where the case is already finished.
	 */
	String[] transRunCaseFromTemplate(WorkflowBpmContext context) throws BPMException;

	/** Finishes the context's current work item, and the case where nothing is left to do. */
	void finishWorkItem(WorkflowBpmContext context) throws BPMException;

	/** Cancels the context's case: 0 where it was canceled. */
	int cancelCase(WorkflowBpmContext context) throws BPMException;

	void releaseWorkFlowProcessLock(String processId, String userId) throws BPMException;
}
