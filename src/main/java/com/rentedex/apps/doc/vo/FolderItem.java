/*
 * Builds one row of a folder listing from a document record. The constructor goes through
 * setDocResource, which copies seven values out of the record. The icon, path, type, user names
 * and version comment are left null for the caller to set. Each copied field can later be
 * overridden through its own setter without touching the record.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.DocResourcePO;

import java.io.Serializable;
import java.util.Date;

/** A document or folder of a folder's list. */
public class FolderItem implements Serializable {

	/**
	 * Declared explicitly, so Java does not compute the serial version from the class's shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * If a record is set and its class is not Serializable, writing the item throws
	 * NotSerializableException.
	 */
	private DocResourcePO docResource;
	private String name;
	private String keywords;
	private String desc;
	private String icon;
	private String path;
	private String type;
	private String createUserName;
	private String lastUserName;
	private Date createTime;
	private Date lastUpdate;
	private Integer frOrder;
	private String versionComment;
	private Boolean versionEnabled;

	/**
	 * Passing null throws NullPointerException in setDocResource, because it reads the record's
	 * name at once.
	 */
	public FolderItem(DocResourcePO docResource) {
		setDocResource(docResource);
	}

	public DocResourcePO getDocResource() {
		return docResource;
	}

	/** Takes the name, keywords, description, dates, order and version flag of the document. */
	public void setDocResource(DocResourcePO docResource) {
		// Calling this again overwrites all seven copied fields with the new record's values,
		// including any name or description a caller had changed.
		this.docResource = docResource;
		this.name = docResource.getFrName();
		this.keywords = docResource.getKeyWords();
		this.desc = docResource.getFrDesc();
		this.createTime = docResource.getCreateTime();
		this.lastUpdate = docResource.getLastUpdate();
		this.frOrder = docResource.getFrOrder();
		this.versionEnabled = docResource.isVersionEnabled();
	}

	/**
	 * The id is read from the record rather than from a copied field, so it follows the record
	 * even after setName or other setters change the copies.
	 */
	public Long getDocResourceId() {
		return docResource.getId();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getLastUserName() {
		return lastUserName;
	}

	public void setLastUserName(String lastUserName) {
		this.lastUserName = lastUserName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public Integer getFrOrder() {
		return frOrder;
	}

	public void setFrOrder(Integer frOrder) {
		this.frOrder = frOrder;
	}

	public String getVersionComment() {
		return versionComment;
	}

	public void setVersionComment(String versionComment) {
		this.versionComment = versionComment;
	}

	public Boolean getVersionEnabled() {
		return versionEnabled;
	}

	public void setVersionEnabled(Boolean versionEnabled) {
		this.versionEnabled = versionEnabled;
	}
}
