/*
 * Holds a bulletin template: its name, a format string, an in-use flag, the creating member and
 * date, and an account id. The row id sits in BaseModel and is set through setId. Every field is
 * filled either by the seven-argument constructor or by its own setter, with no checks. A template
 * built with the no-argument constructor therefore starts with null references and usedFlag false
 * until the setters run.
 */
package com.rentedex.v3x.bulletin.domain.base;

import com.rentedex.v3x.common.domain.BaseModel;

import java.util.Date;

/** A bulletin template: its name, format and owner. */
public abstract class BaseBulTemplate extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String templateName;
	/**
	 * A plain boolean, so it defaults to false and can never be null, unlike the Long fields
	 * beside it.
	 */
	private boolean usedFlag;
	private String templateFormat;
	private Long createUser;
	/**
	 * The same Date object is stored and handed back by the getter, so changing it outside this
	 * class also changes the template's date.
	 */
	private Date createDate;
	private Long accountId;

	public BaseBulTemplate() {
	}

	public BaseBulTemplate(Long id) {
		setId(id);
	}

	/**
	 * Assigns each argument as given, with nulls allowed for every reference; the id goes through
	 * BaseModel's setId.
	 */
	public BaseBulTemplate(Long id, String templateName, boolean usedFlag, String templateFormat, Long createUser,
			Date createDate, Long accountId) {
		setId(id);
		this.templateName = templateName;
		this.usedFlag = usedFlag;
		this.templateFormat = templateFormat;
		this.createUser = createUser;
		this.createDate = createDate;
		this.accountId = accountId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public boolean isUsedFlag() {
		return usedFlag;
	}

	public void setUsedFlag(boolean usedFlag) {
		this.usedFlag = usedFlag;
	}

	public String getTemplateFormat() {
		return templateFormat;
	}

	public void setTemplateFormat(String templateFormat) {
		this.templateFormat = templateFormat;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
}
