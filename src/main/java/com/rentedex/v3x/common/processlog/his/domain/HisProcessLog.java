/*
 * Holds one archived process-log entry: the process and activity it belongs to, an action code,
 * the acting user, the time, and up to six string parameters. The action name, type and
 * description are looked up on first use in the common resource bundle, with the action code in
 * the key and the parameters as message arguments, and then cached in fields. clone fills this
 * record from a live ProcessLog, and toProcessLog copies it back, so archived rows can be read
 * through the same type as live ones.
 */
package com.rentedex.v3x.common.processlog.his.domain;

import com.rentedex.v3x.common.domain.BaseModel;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.processlog.ProcessLogAction;
import com.rentedex.v3x.common.processlog.domain.ProcessLog;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.Date;

public class HisProcessLog extends BaseModel implements Serializable {
    private static final long serialVersionUID = -1054352368858693364L;
    /**
     * Cached display text, which stays null until getActionDesc resolves it; the same lazy pattern
     * is used for actionName and actionType.
     */
    private String actionDesc;

    private String actionName;

    private Integer actionId;

    private java.util.Date actionTime;

    private String actionType;

    private Long actionUserId;

	private Long activityId;
    /**
     * 日志对应流程HIB主键
     */
    private Long processId;

    /**
     * The parameters start as empty strings rather than null, so a record built without parameters
     * still gives getParams a non-null first element and passes the blank checks.
     */
    private String param0 = "";

    private String param1 = "";

    private String param2 = "";

    private String param3 = "";

    private String param4 = "";

    private String param5 = "";

    /**
     * Base name of the resource bundle that all three display getters read from.
     */
    private final String resource_common_baseName = "com.rentedex.v3x.common.resources.i18n.RentedexCommonResources";

    public HisProcessLog() {
    }

    /**
     * The action enum's key becomes actionId, and the parameters go through setParams, so a long
     * first parameter is shortened there; actionTime is left null.
     */
    public HisProcessLog(long processId, long activityId, ProcessLogAction logAction, long actionUserId,
                      String... params) {
        this.setProcessId(processId);
        this.setActivityId(activityId);
        this.setActionId(logAction.getKey());
        this.setActionUserId(actionUserId);
        this.setParams(params);
    }

    public String getActionName() {
        // The key is the action code appended to a fixed prefix, for example actionId 5 gives
        // "processLog.action.name.5", and it is formatted with getParams as arguments.
        if (this.actionName == null)
            this.actionName = ResourceBundleUtil.getString(resource_common_baseName, "processLog.action.name."
                                                                                     + this.actionId, (Object[])getParams());
        return this.actionName;
    }

    public String getActionDesc() {
        if (this.actionDesc == null){
            // A commit with a blank first parameter returns "" without caching it, so this check
            // runs again on every call.
            if(this.actionId.intValue()==ProcessLogAction.commit.getKey()&&Strings.isBlank(param0))
                return "";

            String[] params = getParams();
            // For processEdoc, param0 chooses the message key and the remaining parameters are the
            // arguments: {"send","A","B"} reads "processLog.action.edoc.send" with {"A","B"}. If
            // param0 is null, nothing is cached and null is returned. Every other action uses
            // "processLog.action." plus the code, with all parameters.
            if (this.actionId == ProcessLogAction.processEdoc.getKey()) {
                if (param0 != null){
                    // getParams always returns at least one element, so this length is never
                    // negative.
                    String[] params2 = new String[params.length - 1];
                    for (int i = 0; i < params2.length; i++) {
                        params2[i] = params[i + 1];
                    }
                    this.actionDesc = ResourceBundleUtil.getString(resource_common_baseName, "processLog.action.edoc." + param0,
                            (Object[]) params2);
                }
            } else
                this.actionDesc = ResourceBundleUtil.getString(resource_common_baseName, "processLog.action." + this.actionId,
                        (Object[]) params);
        }
        return this.actionDesc;
    }

    public java.util.Date getActionTime() {
        return this.actionTime;
    }

    public String getActionType() {
        // The type key takes no message arguments and is cached after the first lookup.
        if (this.actionType == null)
            this.actionType = ResourceBundleUtil.getString(resource_common_baseName, "processLog.actionType."
                                                                                     + this.actionId);
        return this.actionType;
    }

    public Long getActionUserId() {
        return this.actionUserId;
    }

	public Long getActivityId() {
		return this.activityId;
	}

    public String getParam0() {
        return this.param0;
    }

    public String getParam1() {
        return this.param1;
    }

    public String getParam2() {
        return this.param2;
    }

    public String getParam3() {
        return this.param3;
    }

    public String getParam4() {
        return this.param4;
    }

    public String getParam5() {
        return this.param5;
    }

    /**
     * The array's length is set by the last non-blank parameter among param1 to param5, and blank
     * ones before it keep their places. For example, "a", "", "c", "", "", "" gives {"a","","c"}.
     * param0 is always included, even when blank.
     */
    public String[] getParams() {
        String[] params = null;
        if (Strings.isNotBlank(this.param5)) {
            params = new String[] { this.param0, this.param1, this.param2, this.param3, this.param4, this.param5 };
        } else if (Strings.isNotBlank(this.param4)) {
            params = new String[] { this.param0, this.param1, this.param2, this.param3, this.param4 };
        } else if (Strings.isNotBlank(this.param3)) {
            params = new String[] { this.param0, this.param1, this.param2, this.param3 };
        } else if (Strings.isNotBlank(this.param2)) {
            params = new String[] { this.param0, this.param1, this.param2 };
        } else if (Strings.isNotBlank(this.param1)) {
            params = new String[] { this.param0, this.param1 };
        } else
            params = new String[] { this.param0 };
        return params;
    }
    
    public Long getProcessId() {
		return this.processId;
	}
    
    public void setActionId(Integer actionId) {
        this.actionId = actionId;
    }
    
    public Integer getActionId() {
        return actionId;
    }

    public void setActionTime(java.util.Date actionTime) {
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

    /**
     * The cases fall through on purpose, from the highest index down to 0, so a 3-element array
     * sets param2, param1 and then param0. Fields past the array's length keep their old values,
     * and null, empty or longer-than-6 arrays change nothing.
     */
    public void setParams(String... params) {
        if (params != null && params.length > 0) {
            switch (params.length) {
                case 6:
                    this.param5 = params[5];
                case 5:
                    this.param4 = params[4];
                case 4:
                    this.param3 = params[3];
                case 3:
                    this.param2 = params[2];
                case 2:
                    this.param1 = params[1];
                case 1:
                    this.param0 = params[0];
                    // A first parameter longer than 84 characters is cut to 84. It is then cut
                    // back to just before the last comma in that prefix, if the comma is past
                    // position 0, so no partial list item is left at the end.
                    if(param0.length()>84){
                    	param0 = param0.substring(0,84);
                    	int index = param0.lastIndexOf(",");
            			if (index > 0) {
            				param0 = param0.substring(0, index);
            			}
                    }
                    break;
                default: return;    
            }
            
        }
    }
    
    public void setProcessId(Long processId) {
		this.processId = processId;
	}
    
    /**
     * Copies the id and every persisted field, but not the cached display strings, which keep
     * whatever this object already held.
     */
    public void clone(ProcessLog log){
    	this.id = log.getId();
    	this.processId = log.getProcessId();
    	this.activityId = log.getActivityId();
        this.actionId = log.getActionId() ;
        this.actionUserId = log.getActionUserId();
        this.actionTime = log.getActionTime();
        this.param0 = log.getParam0() ;
        this.param1 = log.getParam1() ;
        this.param2 = log.getParam2() ;
        this.param3 = log.getParam3() ;
        this.param4 = log.getParam4() ;
        this.param5 = log.getParam5() ;
    }
    
    /**
     * Builds a new ProcessLog carrying the same id, so the returned entry keeps the identity of
     * the archived row.
     */
    public ProcessLog toProcessLog(){
    	ProcessLog log = new ProcessLog();
    	log.setId(this.id);
    	log.setProcessId(this.processId);
    	log.setActivityId(this.activityId);
    	log.setActionId(this.actionId);
    	log.setActionUserId(this.actionUserId);
    	log.setActionTime(this.actionTime);
    	log.setParam0(this.param0);
    	log.setParam1(this.param1);
    	log.setParam2(this.param2);
    	log.setParam3(this.param3);
    	log.setParam4(this.param4);
    	log.setParam5(this.param5);
    	
    	return log;
    }

}
