/*
 * Describes one document library: its name, type, owning domain, status, which features are
 * switched on and its place in the list. isPersonalLib compares the type with
 * Constants.PERSONAL_LIB_TYPE.
 */
package com.rentedex.apps.doc.po;

import com.rentedex.apps.doc.util.Constants;
import com.rentedex.ctp.common.po.BasePO;

/** A document library: a member's personal one, or an account's, a project's, the official documents' or the group's. */
public class DocLibPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * One of the Constants library types: 1 personal, 2 account, 3 project, 4 official documents,
	 * 5 group.
	 */
	private Byte type;
	private Long domainId;
	private Byte status;
	/**
	 * The feature switches are Boolean objects, so each can be null besides true or false, and
	 * callers must test for null before unboxing.
	 */
	private Boolean a6Enabled;
	private Boolean officeEnabled;
	private Boolean folderEnabled;
	private Boolean uploadEnabled;
	private Integer orderNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Byte getType() {
		return type;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public Boolean getA6Enabled() {
		return a6Enabled;
	}

	public void setA6Enabled(Boolean a6Enabled) {
		this.a6Enabled = a6Enabled;
	}

	public Boolean getOfficeEnabled() {
		return officeEnabled;
	}

	public void setOfficeEnabled(Boolean officeEnabled) {
		this.officeEnabled = officeEnabled;
	}

	public Boolean getFolderEnabled() {
		return folderEnabled;
	}

	public void setFolderEnabled(Boolean folderEnabled) {
		this.folderEnabled = folderEnabled;
	}

	public Boolean getUploadEnabled() {
		return uploadEnabled;
	}

	public void setUploadEnabled(Boolean uploadEnabled) {
		this.uploadEnabled = uploadEnabled;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	public boolean isPersonalLib() {
		// Byte.equals compares values, so a type of 1 gives true; a null type gives false rather
		// than throwing, because the constant is the receiver.
		return Constants.PERSONAL_LIB_TYPE.equals(type);
	}
}
