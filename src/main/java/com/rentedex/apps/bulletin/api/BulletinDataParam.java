/*
 * Mutable parameter object that a caller fills before calling BulletinApi.issueBulletinData. It
 * has no logic or validation, so every field is null until set and each setter stores its argument
 * as given.
 */
package com.rentedex.apps.bulletin.api;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

/** A bulletin that another application publishes through BulletinApi.issueBulletinData. */
public class BulletinDataParam {
	private String title;
	private Long typeId;
	/**
	 * publishScope is kept as one raw string; nothing here parses or checks the format described
	 * on its getter.
	 */
	private String publishScope;
	private String content;
	private String dataFormat;
	/**
	 * categroy holds an ApplicationCategoryEnum constant, or null when it was never set.
	 */
	private ApplicationCategoryEnum categroy;
	private Long memberId;
	/**
	 * printFlag is a String, not a Boolean, and no accepted values for it are defined here.
	 */
	private String printFlag;
	/**
	 * departmentId and objectId are plain Long ids; nothing here checks that they refer to
	 * existing records.
	 */
	private Long departmentId;
	private Long objectId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getTypeId() {
		return typeId;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

	/** "Type|id" entities joined by commas, as BulData.publishScope. */
	public String getPublishScope() {
		return publishScope;
	}

	public void setPublishScope(String publishScope) {
		this.publishScope = publishScope;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	/** The application the bulletin comes from. */
	public ApplicationCategoryEnum getCategroy() {
		return categroy;
	}

	public void setCategroy(ApplicationCategoryEnum categroy) {
		this.categroy = categroy;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getPrintFlag() {
		return printFlag;
	}

	public void setPrintFlag(String printFlag) {
		this.printFlag = printFlag;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	/** The object whose attachments the bulletin takes. */
	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}
}
