/*
 * Static helpers over the workflow API bean "wapi", which each method that needs it looks up from
 * AppContext on every call. They fetch the work items of an activity, either pending ones or
 * pending plus history, and fetch a single work item by id. Other helpers walk BPM transitions to
 * collect the ids of neighbouring nodes, passing through AND routers, and list a node's
 * participants. BPMException is wrapped in BusinessException with a message naming the activity or
 * call.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.ArrayList;
import java.util.List;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMActor;
import net.joinwork.bpm.definition.BPMAndRouter;
import net.joinwork.bpm.definition.BPMParticipant;
import net.joinwork.bpm.definition.BPMTransition;
import net.joinwork.bpm.engine.wapi.WorkItem;

class WorkFlowHelper {

	/**
	 * 取得某个活动节点的所有状态工作项
	 */
	public static List<WorkItem> getAllWorkitemByActivity(String processId, String activityId, long memberId) throws BusinessException {
		try {
			WorkflowApiManager workflowApiManager = (WorkflowApiManager) AppContext.getBean("wapi");
			// Pending items come first, followed by history items. A null list from either call
			// adds nothing, so the result is never null.
			List<WorkItem> result = new ArrayList<WorkItem>();
			List<WorkItem> itemList = workflowApiManager.getWorkItemList(processId, null, activityId, null, 0);
			List<WorkItem> historyItemList = workflowApiManager.getHistoryWorkitemList(null, processId, null, activityId, 0);

			if (itemList != null) {
				result.addAll(itemList);
			}

			if (historyItemList != null) {
				result.addAll(historyItemList);
			}
			return result;
		}
		catch (BPMException e) {
			throw new BusinessException("获取当前节点工作项异常 [activityId = " + activityId + "]" , e);
		}
	}

	/**
	 * 取得某个活动节点的未完成工作项
	 */
	public static List<WorkItem> getWorkitemByActivity(String processId, String activityId, long memberId) throws BusinessException {
		try {
			WorkflowApiManager workflowApiManager = (WorkflowApiManager) AppContext.getBean("wapi");
			@SuppressWarnings("deprecation")
			List<WorkItem> itemList = workflowApiManager.getWorkItemList(processId, null, activityId, null, 0);
			return itemList;
		}
		catch (BPMException e) {
			throw new BusinessException("获取当前节点工作项异常 [activityId = " + activityId + "]" , e);
		}
	}

	/**
	 * Collects the source node id of each incoming transition into an array the same length as the
	 * list. When a source is an AND router, the method immediately returns the result of recursing
	 * on that router's own incoming transitions instead of the array filled so far.
	 */
	public static String[] getPreviousNodes(List<BPMTransition> transtions) {
		int len = transtions.size();
		String[] idArray = new String[len];
		for (int i = 0; i < len; i++) {
			BPMTransition trans = transtions.get(i);
			BPMAbstractNode from = trans.getFrom();
			if ((from instanceof BPMAndRouter)) {
				return getPreviousNodes(from.getUpTransitions());
			}
			idArray[i] = from.getId();
		}
		return idArray;
	}

	/**
	 * Mirrors getPreviousNodes on outgoing transitions. When a target is an AND router, the method
	 * returns whatever the recursion over that router's outgoing transitions yields.
	 */
	public static String[] getNextNodes(List<BPMTransition> transtions) {
		int len = transtions.size();
		String[] idArray = new String[len];
		for (int i = 0; i < len; i++) {
			BPMTransition trans = transtions.get(i);
			BPMAbstractNode to = trans.getTo();
			if ((to instanceof BPMAndRouter)) {
				return getNextNodes(to.getDownTransitions());
			}
			idArray[i] = to.getId();
		}
		return idArray;
	}

	/**
	 * Returns one participant per actor, in actor-list order, including any null party an actor
	 * returns.
	 */
	public static List<BPMParticipant> getPartyList(BPMAbstractNode node) {
		List<BPMParticipant> parties = new ArrayList<BPMParticipant>();
		List<BPMActor> actors = node.getActorList();

		for (BPMActor actor : actors) {
			BPMParticipant party = actor.getParty();
			parties.add(party);
		}
		return parties;
	}
	
	public static WorkItem getWorkItemById(Long workitemId, long memberId)
			throws BusinessException {
		try {
			WorkflowApiManager workflowApiManager = (WorkflowApiManager) AppContext
					.getBean("wapi");
			return workflowApiManager.getWorkItemById("", workitemId);
		} catch (BPMException ex) {
			throw new BusinessException("获取工作项管理对外接口异常", ex);
		}
	}

}
