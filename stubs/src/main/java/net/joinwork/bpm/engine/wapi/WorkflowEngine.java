/*
 * Stands in for the workflow engine (net.joinwork.bpm, not served; bean "wapi"). It keeps the
 * process templates (ProcessTemplete, table wf_process_templete) and answers the node policies
 * that they declare (their rentedexPolicy elements), but it does not interpret a process: a case
 * started from a template gets its ids and is over at once, with no work item, and the listener of
 * the case's application hears that the process finished. So no case is ever running here: no work
 * item can be finished and no case canceled, and there are no process locks.
 */
package net.joinwork.bpm.engine.wapi;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.workflow.event.AbstractEventListener;
import com.rentedex.ctp.workflow.event.EventDataContext;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.manager.ProcessTemplateManager;
import com.rentedex.ctp.workflow.po.ProcessTemplete;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

public class WorkflowEngine implements WorkflowApiManager, ProcessTemplateManager, PermissionManager {

	private static final Pattern POLICY = Pattern.compile("<rentedexPolicy\\b[^>]*\\bname=\"([^\"]*)\"[^>]*\\bid=\"([^\"]*)\"");

	public Long insertWorkflowTemplate(String appName, String subject, String processXml, String workflowRule, Long createUser) {
		ProcessTemplete template = new ProcessTemplete();
		template.setNewId();
		template.setAppName(appName);
		template.setProcessName(subject);
		template.setWorkflow(processXml);
		template.setWorkflowRule(workflowRule);
		template.setCreateUser(createUser);
		DBAgent.save(template);
		return template.getId();
	}

	public void updateWorkflowTemplate(long processTemplateId, String appName, String subject, String processXml,
			String workflowRule, String userId) throws BPMException {
		ProcessTemplete template = selectProcessTemplateById(processTemplateId);
		if (template == null) {
			throw new BPMException("No process template " + processTemplateId);
		}
		template.setAppName(appName);
		template.setProcessName(subject);
		template.setWorkflow(processXml);
		template.setWorkflowRule(workflowRule);
		DBAgent.update(template);
	}

	public ProcessTemplete selectProcessTemplateById(Long id) {
		return (ProcessTemplete) DBAgent.get(ProcessTemplete.class, id);
	}

	/** The policy of that id that a stored template declares, with its name as label; the category is not kept here. */
	@SuppressWarnings("unchecked")
	public Permission getPermission(String category, String name, Long accountId) {
		for (ProcessTemplete template : (List<ProcessTemplete>) DBAgent.loadAll(ProcessTemplete.class)) {
			Matcher m = POLICY.matcher(template.getWorkflow() == null ? "" : template.getWorkflow());
			while (m.find()) {
				if (m.group(2).equals(name)) {
					return new Permission(name, m.group(1));
				}
			}
		}
		return null;
	}

	public String[] transRunCaseFromTemplate(WorkflowBpmContext context) throws BPMException {
		if (context.getProcessTemplateId() == null
				|| selectProcessTemplateById(Long.valueOf(context.getProcessTemplateId())) == null) {
			throw new BPMException("No process template " + context.getProcessTemplateId());
		}
		long caseId = UUIDLong.longUUID();
		long processId = UUIDLong.longUUID();
		EventDataContext event = new EventDataContext();
		event.setAppName(context.getAppName());
		event.setCurrentUserId(context.getStartUserId());
		event.setCurrentUserName(context.getStartUserName());
		for (Map.Entry<String, Object> e : context.getBusinessData().entrySet()) {
			event.setBusinessData(e.getKey(), e.getValue());
		}
		for (AbstractEventListener listener : AppContext.getBeansOfType(AbstractEventListener.class).values()) {
			if (listener.getModuleName().equals(context.getAppName())) {
				listener.onProcessFinished(event);
			}
		}
		return new String[] { String.valueOf(caseId), String.valueOf(processId), "", "", "", "true" };
	}

	public void finishWorkItem(WorkflowBpmContext context) throws BPMException {
		throw new BPMException("No running work item " + context.getCurrentWorkitemId());
	}

	/** No case is running here, so none is canceled (1). */
	public int cancelCase(WorkflowBpmContext context) {
		return 1;
	}

	public void releaseWorkFlowProcessLock(String processId, String userId) {
	}
}
