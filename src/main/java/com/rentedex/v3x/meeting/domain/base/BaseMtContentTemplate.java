/*
 * Plain bean of the stored fields of a meeting content template, with getters, setters and three
 * constructors: an empty one, one that sets only the key, and one that fills most fields at once.
 * sharedFlag is a primitive, so an instance that never sets it counts as not shared.
 */
package com.rentedex.v3x.meeting.domain.base;

import com.rentedex.v3x.common.domain.BaseModel;

import java.util.Date;

/**
 * The stored fields of a meeting content template: its name, whether it is shared, the body and
 * its format (HTML, or an office format), the type of template it is (the meeting forms list
 * type "1"), the owner and the creator.
 */
public class BaseMtContentTemplate extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String templateName;
	/**
	 * Primitive boolean: never null, false by default.
	 */
	private boolean sharedFlag;
	private String content;
	private String templateFormat;
	private String templateType;
	/**
	 * The owner is held apart from createUser, so the two can name different members.
	 */
	private Long userId;
	private Long createUser;
	private Date createDate;

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public boolean isSharedFlag() {
		return sharedFlag;
	}

	public void setSharedFlag(boolean sharedFlag) {
		this.sharedFlag = sharedFlag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTemplateFormat() {
		return templateFormat;
	}

	public void setTemplateFormat(String templateFormat) {
		this.templateFormat = templateFormat;
	}

	public String getTemplateType() {
		return templateType;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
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

	public BaseMtContentTemplate() {
	}

	/**
	 * Carries only the key; every other field stays null, or false for sharedFlag.
	 */
	public BaseMtContentTemplate(Long id) {
		setId(id);
	}

	/**
	 * Leaves templateFormat and templateType null; callers that need them must set them
	 * afterwards.
	 */
	public BaseMtContentTemplate(Long id, String templateName, boolean sharedFlag, String content, Long userId, Long createUser, Date createDate) {
		setId(id);
		this.templateName = templateName;
		this.sharedFlag = sharedFlag;
		this.content = content;
		this.userId = userId;
		this.createUser = createUser;
		this.createDate = createDate;
	}
}
