/*
 * Holds a content template's fields as a plain bean, with the id kept by BasePO through setId.
 * Every getter and setter reads or writes its field directly, with no checks.
 */
package com.rentedex.v3x.contentTemplate.domain.base;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * A body template of an account: its name, whether it is in use, its format (HTML, OfficeWord,
 * OfficeExcel) and body, who made and changed it when; ext1 is its type in an account, ext2 in
 * the group.
 */
public abstract class BaseContentTemplate extends BasePO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String templateName;
	/**
	 * A primitive, so it reads false until set, while the Long and Date fields start as null.
	 */
	private boolean usedFlag;
	private String templateFormat;
	private String content;
	private Long accountId;
	private Long createUser;
	private Date createDate;
	private Long updateUser;
	private Date updateDate;
	/**
	 * ext1 and ext2 are matched by ContentTemplateDaoImpl.findMttembyTemplateName, which matches a
	 * null value with "is null".
	 */
	private String ext1;
	private String ext2;

	/**
	 * Leaves every field at its default until a setter is called.
	 */
	public BaseContentTemplate() {
	}

	/**
	 * Sets only the id; all other fields keep their defaults.
	 */
	public BaseContentTemplate(Long id) {
		setId(id);
	}

	/**
	 * Fills the fields needed at creation; content, the two update fields, ext1 and ext2 stay null
	 * until their setters are called.
	 */
	public BaseContentTemplate(Long id, String templateName, boolean usedFlag, String templateFormat, Long accountId,
			Long createUser, Date createDate) {
		setId(id);
		this.templateName = templateName;
		this.usedFlag = usedFlag;
		this.templateFormat = templateFormat;
		this.accountId = accountId;
		this.createUser = createUser;
		this.createDate = createDate;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	/**
	 * The boolean getter is named isUsedFlag, so JavaBeans tools see the property as usedFlag.
	 */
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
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

	public Long getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}
}
