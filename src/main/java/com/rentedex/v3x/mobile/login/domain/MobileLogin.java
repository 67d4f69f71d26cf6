/*
 * Holds one account's text-message login settings: the on switch, whether a member scope applies,
 * and the creation and update dates. Beside these stored fields it carries the scope entries as a
 * list and two display strings, and the class fills none of those three itself. The getters and
 * setters only store and return values, and nothing checks controlScope against the scope list.
 */
package com.rentedex.v3x.mobile.login.domain;

import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.common.domain.BaseModel;

import java.util.Date;
import java.util.List;

/**
 * 短信登录设置：是否开启，是否限定人员范围（范围见 MobileLoginScope）。设置是全集团的，单位为集团
 */
public class MobileLogin extends BaseModel {

	/**
	 * Set to OrgConstants.GROUPID when the object is built, so a new object points at the group
	 * without a setAccountId call.
	 */
	private Long accountId = OrgConstants.GROUPID;

	private boolean defaultOn;

	private boolean controlScope;

	private Date createDate;

	private Date updateDate;

	/** 限定的人员范围，不存于本表 */
	private List<MobileLoginScope> mobileLoginScope;

	/** 页面显示的人员范围：选人串和名称 */
	private String scopeEntity;

	private String scopeName;

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public boolean getDefaultOn() {
		return defaultOn;
	}

	public void setDefaultOn(boolean defaultOn) {
		this.defaultOn = defaultOn;
	}

	public boolean getControlScope() {
		return controlScope;
	}

	public void setControlScope(boolean controlScope) {
		this.controlScope = controlScope;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public List<MobileLoginScope> getMobileLoginScope() {
		return mobileLoginScope;
	}

	public void setMobileLoginScope(List<MobileLoginScope> mobileLoginScope) {
		this.mobileLoginScope = mobileLoginScope;
	}

	public String getScopeEntity() {
		return scopeEntity;
	}

	public void setScopeEntity(String scopeEntity) {
		this.scopeEntity = scopeEntity;
	}

	public String getScopeName() {
		return scopeName;
	}

	public void setScopeName(String scopeName) {
		this.scopeName = scopeName;
	}
}
