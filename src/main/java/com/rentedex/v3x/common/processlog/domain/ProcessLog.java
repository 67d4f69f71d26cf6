/*
 * Records one workflow action as a persisted log entry: process and activity ids, an action id,
 * the acting user, a time and up to six text parameters. Display text for the action's name,
 * description and type is looked up lazily in a resource bundle keyed by actionId, with the
 * parameters as format arguments, and cached in fields on first read. setParams packs the
 * parameters and getParams unpacks them, dropping trailing blank slots.
 */
package com.rentedex.v3x.common.processlog.domain;

import com.rentedex.v3x.common.domain.BaseModel;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.processlog.ProcessLogAction;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.Date;

public class ProcessLog extends BaseModel implements Serializable {

	private static final long serialVersionUID = -1054352368858693364L;

	// 行为名称
	private String actionName;

	// 行为描述
	private String actionDesc;

	// 行为类型
	private String actionType;

	// 行为ID
	private Integer actionId;

	// 行为时间
	private Date actionTime;

	// 行为人员Id
	private Long actionUserId;

	// 所属节点ID
	private Long activityId;

	// 参数： 比如 人员、部门、日期 # 备注等详细信息
	private String param0 = "";

	private String param1 = "";

	private String param2 = "";

	private String param3 = "";

	private String param4 = "";

	private String param5 = "";

	// 所属流程ID
	private Long processId;

	/**
	 * Base name of the resource bundle behind every lookup in this class.
	 */
	private final String resource_common_baseName = "com.rentedex.v3x.common.resources.i18n.RentedexCommonResources";

	public ProcessLog() {

	}

	/**
	 * @param processId 流程实例ID
	 * @param activityId 流程节点ID
	 * @param action 行为动作（<code>com.rentedex.v3x.common.processlog.ProcessLogAction</code>）
	 * @param actionUserId 办理人ID
	 * @param params 日志参数
	 */
	public ProcessLog(long processId, long activityId, ProcessLogAction action, long actionUserId, String... params) {
		// actionTime is not set here; it stays null until setActionTime is called.
		this.setProcessId(processId);
		this.setActivityId(activityId);
		this.setActionId(action.getKey());
		this.setActionUserId(actionUserId);
		this.setParams(params);		
	}

	public String getActionName() {
		// Cached after the first lookup, so later parameter changes do not alter a name already
		// returned.
		if (actionName == null) {
			actionName = ResourceBundleUtil.getString(resource_common_baseName,
					"processLog.action.name." + actionId, (Object[]) this.getParams());
		}
		return actionName;
	}

	public String getActionDesc() {
		if (actionDesc == null) {
			// A commit entry with blank param0 yields an empty description that is not cached, so
			// this check reruns on each call; actionId must already be set, since intValue is
			// called on it.
			if(actionId.intValue() == ProcessLogAction.commit.getKey() &&  Strings.isBlank(param0)){
				return "";
			}
			String[] params = this.getParams();
			// For document actions param0 selects the key suffix and the remaining params become
			// the arguments: params {"x","a","b"} give key processLog.action.edoc.x with arguments
			// {"a","b"}; if param0 is null nothing is looked up and null is returned.
			if (actionId.intValue() == ProcessLogAction.processEdoc.getKey()) {
				if (param0 != null) {
					String[] p = new String[params.length - 1];
					for (int i = 0; i < p.length; i++) {
						p[i] = params[i + 1];
					}
					actionDesc = ResourceBundleUtil.getString(resource_common_baseName, "processLog.action.edoc."
							+ param0, (Object[]) p);
				}
			} else {
				actionDesc = ResourceBundleUtil.getString(resource_common_baseName, "processLog.action." + actionId,
						(Object[]) params);
			}
		}
		return actionDesc;
	}

	public Date getActionTime() {
		return actionTime;
	}

	public String getActionType() {
		if (actionType == null) {
			actionType = ResourceBundleUtil.getString(resource_common_baseName, "processLog.actionType." + actionId);
		}
		return actionType;
	}

	public Long getActionUserId() {
		return actionUserId;
	}

	public Long getActivityId() {
		return activityId;
	}

	public String getParam0() {
		return param0;
	}

	public String getParam1() {
		return param1;
	}

	public String getParam2() {
		return param2;
	}

	public String getParam3() {
		return param3;
	}

	public String getParam4() {
		return param4;
	}

	public String getParam5() {
		return param5;
	}

	public String[] getParams() {
		// Keeps params up to the highest non-blank slot and always includes param0: param0 "a",
		// param1 "", param2 "c" gives {"a","","c"}, and all blank gives just {param0}.
		String[] params = null;
		if (Strings.isNotBlank(param5)) {
			params = new String[] { param0, param1, param2, param3, param4, param5 };
		} else if (Strings.isNotBlank(param4)) {
			params = new String[] { param0, param1, param2, param3, param4 };
		} else if (Strings.isNotBlank(param3)) {
			params = new String[] { param0, param1, param2, param3 };
		} else if (Strings.isNotBlank(param2)) {
			params = new String[] { param0, param1, param2 };
		} else if (Strings.isNotBlank(param1)) {
			params = new String[] { param0, param1 };
		} else {
			params = new String[] { param0 };
		}
		return params;
	}

	public Long getProcessId() {
		return processId;
	}

	public Integer getActionId() {
		return actionId;
	}

	public void setActionId(Integer actionId) {
		this.actionId = actionId;
	}

	public void setActionTime(Date actionTime) {
		this.actionTime = actionTime;
	}

	public void setActionUserId(Long actionUserId) {
		this.actionUserId = actionUserId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	public void setParam0(String param0) {
		this.param0 = param0;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public void setParam3(String param3) {
		this.param3 = param3;
	}

	public void setParam4(String param4) {
		this.param4 = param4;
	}

	public void setParam5(String param5) {
		this.param5 = param5;
	}

	public void setParams(String... param) {
		if(param==null || param.length <= 0){
			return;
		}
		// Cases fall through, so an array of length n fills param0 to param(n-1); arrays longer
		// than six reach the empty default and set nothing, and null or empty input keeps the
		// empty-string defaults.
		switch (param.length) {
		case 6:
			this.param5 = param[5];
		case 5:
			this.param4 = param[4];
		case 4:
			this.param3 = param[3];
		case 3:
			this.param2 = param[2];
		case 2:
			this.param1 = param[1];
		case 1:
			this.param0 = param[0];
			
			// 限制字符串长度
			if(this.param0.length() > 84){
				this.param0=this.param0.substring(0,84);

				int index = param0.lastIndexOf(",");
				if(index > 0){
					this.param0=this.param0.substring(0,index);
				}	
			}
			break;
		default:
		}
		
	}

	public void setProcessId(Long processId) {
		this.processId = processId;
	}

}
