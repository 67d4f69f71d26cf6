/*
 * Holds one application log entry: who acted (user, department, account), from which IP, which
 * numbered action, when, and up to six text arguments. The module number is derived from the
 * action number. The action description, action type and module name are looked up from one
 * resource bundle on first read, keyed by those numbers, and then cached in fields. getParams cuts
 * the six argument slots down to the used prefix, so the description message gets only those.
 */
package com.rentedex.v3x.common.appLog.domain;

import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.domain.BaseModel;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.Date;

public class AppLog extends BaseModel implements Serializable{
	private static final long serialVersionUID = -11849061388999971L;
	/**
	 * Base name of the resource bundle used by all three display lookups.
	 */
	private final String resource_common_baseName = "com.rentedex.v3x.system.resources.i18n.SysMgrResources";
	private Long id;
	private Integer moduleId;
	private Integer actionId;
	private Long actionUserId;
	private Long actionDepartmentId;
	private Long actionAccountId;
	private String IP;
	/**
	 * The six argument slots. setParams fills them from a varargs array and gives param1 a larger
	 * length limit than the others.
	 */
	private String param0;
	private String param1;
	private String param2;
	private String param3;
	private String param4;
	private String param5;
	private Date  	actionDate;
	
	//右侧显示
	private String actionType;
	//左侧显示
	private String actionDesc;
	/**
	 * Cached result of getModuleName. Like actionType and actionDesc, it is computed on first read
	 * and is not recomputed when the ids change later.
	 */
	private String moduleName;
	
	public AppLog() {}
	/**
	 * moduleId is actionId rounded down to its hundred, for example 412 gives 400. A null actionId
	 * throws NullPointerException when unboxed here.
	 */
	public AppLog(Integer actionId,Long actionUserId,Long actionDepartmentId,Long actionAccountId, String IP, String... params) {
    	// 模块号为动作号按百取整
    	this.moduleId = (actionId/100)*100;
    	this.actionId = actionId;
    	this.actionDepartmentId = actionDepartmentId;
    	this.actionUserId = actionUserId;
		this.actionAccountId = actionAccountId;
		this.IP = IP;
		this.setParams(params);
	}
	
	
	/**
	 * @return the actionAccountId
	 */
	public Long getActionAccountId() {
		return actionAccountId;
	}
	/**
	 * @param actionAccountId the actionAccountId to set
	 */
	public void setActionAccountId(Long actionAccountId) {
		this.actionAccountId = actionAccountId;
	}
	/**
	 * @return the actionDate
	 */
	public Date getActionDate() {
		return actionDate;
	}
	/**
	 * @param actionDate the actionDate to set
	 */
	public void setActionDate(Date actionDate) {
		this.actionDate = actionDate;
	}
	/**
	 * @return the actionId
	 */
	public Integer getActionId() {
		return actionId;
	}
	/**
	 * @param actionId the actionId to set
	 */
	public void setActionId(Integer actionId) {
		this.actionId = actionId;
	}
	/**
	 * @return the actionUserId
	 */
	public Long getActionUserId() {
		return actionUserId;
	}
	/**
	 * @param actionUserId the actionUserId to set
	 */
	public void setActionUserId(Long actionUserId) {
		this.actionUserId = actionUserId;
	}
	/**
	 * @return the id
	 */
	@Override
	public Long getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * @return the iP
	 */
	public String getIP() {
		return IP;
	}
	/**
	 * @param ip the iP to set
	 */
	public void setIP(String ip) {
		IP = ip;
	}
	/**
	 * @return the moduleId
	 */
	public Integer getModuleId() {
		return moduleId;
	}
	/**
	 * @param moduleId the moduleId to set
	 */
	public void setModuleId(Integer moduleId) {
		this.moduleId = moduleId;
	}
	/**
	 * @return the actionDepartmentId
	 */
	public Long getActionDepartmentId() {
		return actionDepartmentId;
	}
	/**
	 * @param actionDepartmentId the actionDepartmentId to set
	 */
	public void setActionDepartmentId(Long actionDepartmentId) {
		this.actionDepartmentId = actionDepartmentId;
	}
	
	/**
	 * Returns param0 through the highest slot from param1 to param5 that passes
	 * Strings.isNotBlank, keeping any blank slots below it. For example, param0 "a", param1 "",
	 * param2 "c" and the rest null give {"a", "", "c"}. If param1 to param5 are all blank, the
	 * result is just {param0}, even when param0 is null.
	 */
	public String[] getParams(){
		if(Strings.isNotBlank(param5)){
			return new String[]{param0,param1,param2,param3,param4,param5};
		}else if(Strings.isNotBlank(param4)){
			return new String[]{param0,param1,param2,param3,param4};
		}else if(Strings.isNotBlank(param3)){
			return new String[]{param0,param1,param2,param3};
		}else if(Strings.isNotBlank(param2)){
			return new String[]{param0,param1,param2};
		}else if(Strings.isNotBlank(param1)){
			return new String[]{param0,param1};
		}else{
			return new String[]{param0};
		}
	}
	
	/**
	 * The cases fall through: six arguments set param5 and then continue down to param0, so
	 * params[i] always lands in param(i). Each value passes through Strings.getLimitLengthString
	 * with a limit of 330, or 1100 for params[1]. Slots at or above params.length keep their old
	 * values. Arrays longer than six match no case and change nothing.
	 */
	public void setParams(String... params){
		if(params == null || params.length==0)
			return;
		// 逐级贯穿赋值；超过6个参数时不做任何设置
		switch(params.length){
			case 6	:
				param5	= Strings.getLimitLengthString(params[5],330,"...");				
			case 5	:
				param4	= Strings.getLimitLengthString(params[4],330,"...");
			case 4	:
				param3	= Strings.getLimitLengthString(params[3],330,"...");
			case 3	:
				param2	= Strings.getLimitLengthString(params[2],330,"...");
			case 2	:
				param1	= Strings.getLimitLengthString(params[1],1100,"...");
			case 1	:
				param0	= Strings.getLimitLengthString(params[0],330,"...");
		}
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
	public String getActionDesc() {
		if(this.actionDesc == null) {
			// The key is "appLog.action." plus actionId, for example "appLog.action.412", and
			// getParams supplies the message arguments.
			actionDesc = ResourceBundleUtil.getString(resource_common_baseName,"appLog.action." + actionId,(Object[])this.getParams());
		}
		return actionDesc;
	}
	
	
	/**
	 * True only for the five AppLogAction keys compared below; getActionType uses this to choose
	 * the ".GOV" key.
	 */
	private boolean inThis(int key) {
		if((key == AppLogAction.Organization_UpdateGroupAccount.getKey())) {
			return true;
		} else if((key == AppLogAction.Organization_UpdateGroupAdminPassword.getKey())) {
			return true;
		} else if((key == AppLogAction.Organization_GroupAdminAddCntPost.getKey())) {
			return true;
		} else if((key == AppLogAction.Organization_GroupAdminUpdateCntPost.getKey())) {
			return true;
		} else if((key == AppLogAction.Organization_GroupAdminDeleteCntPost.getKey())) {
			return true;
		}  else
			return false;
	}
    
	
	public String getActionType() {
		if(this.actionType == null) {
			// The flag value is cast to Boolean and unboxed. When it is true and inThis matches,
			// the key becomes for example "appLog.actionType.412.GOV"; otherwise it is
			// "appLog.actionType.412".
			if((Boolean)SysFlag.sys_isGovVer.getFlag() && inThis(this.actionId))
				actionType = ResourceBundleUtil.getString(resource_common_baseName,"appLog.actionType." + actionId +".GOV");
			else
			    actionType = ResourceBundleUtil.getString(resource_common_baseName,"appLog.actionType." + actionId);
		}
		return actionType;
	}
	public String getModuleName() {
		if(this.moduleName == null) {
			// Only module 400 gets the EditionSuffix flag text appended to its key. A null
			// moduleId throws NullPointerException here because it is unboxed for the comparison.
			if(moduleId == 400) {
				moduleName = ResourceBundleUtil.getString(resource_common_baseName,"appLog.moduleName." + moduleId + (String)SysFlag.EditionSuffix.getFlag());
			} else
			    moduleName = ResourceBundleUtil.getString(resource_common_baseName,"appLog.moduleName." + moduleId);
		}
		return moduleName;
	}
}
