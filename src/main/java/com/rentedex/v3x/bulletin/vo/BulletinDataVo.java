/*
 * Holds one bulletin's fields for the mobile view as a plain bean, where each getter and setter
 * reads or writes its field directly, with no checks, conversion or derived values. Dates, audit
 * details and the publish flag travel as strings already formatted by the caller. The three
 * boolean flags default to false, and the boxed Long and Integer fields stay null until their
 * setters run.
 */
package com.rentedex.v3x.bulletin.vo;

import com.rentedex.v3x.common.filemanager.Attachment;

import java.util.List;
import java.util.Map;

/** A bulletin as the mobile client shows it (CmpBulletinResource): its data, state, lock and audit. */
public class BulletinDataVo {
	/**
	 * Boxed, so null means no id has been assigned yet.
	 */
	private Long id;
	private String state;
	private String title;
	private String content;
	/**
	 * Kept as a String, so the date format is whatever the caller of setCreateDate produced; this
	 * class never parses it.
	 */
	private String createDate;
	private String dataFormat;
	private String ext5;
	private String typeName;
	private String spaceType;
	private String showPublishName;
	/**
	 * subState and lockState are boxed Integers, so unlike the boolean flags below they can be
	 * null to mean not set.
	 */
	private Integer subState;
	private String stateFlag;
	private Integer lockState;
	private String lockMember;
	private String auditMember;
	private String auditDate;
	private String auditAdvice;
	/**
	 * A String rather than a boolean, so its values and their meaning come from the caller;
	 * nothing here validates them.
	 */
	private String canPublish;
	/**
	 * Primitive flags: a newly built object reports false for allowOfficeTrans, hasDoc and fav
	 * until their setters are called.
	 */
	private boolean allowOfficeTrans;
	private boolean hasDoc;
	private boolean fav;
	/**
	 * The setter keeps the caller's list reference rather than a copy, so later changes to that
	 * list show through getAttachmentList.
	 */
	private List<Attachment> attachmentList;
	/**
	 * Also stored by reference, and its values are typed as Object, so callers must know what each
	 * key holds.
	 */
	private Map<String, Object> waterMarkMap;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getExt5() {
		return ext5;
	}

	public void setExt5(String ext5) {
		this.ext5 = ext5;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(String spaceType) {
		this.spaceType = spaceType;
	}

	public String getShowPublishName() {
		return showPublishName;
	}

	public void setShowPublishName(String showPublishName) {
		this.showPublishName = showPublishName;
	}

	public Integer getSubState() {
		return subState;
	}

	public void setSubState(Integer subState) {
		this.subState = subState;
	}

	public String getStateFlag() {
		return stateFlag;
	}

	public void setStateFlag(String stateFlag) {
		this.stateFlag = stateFlag;
	}

	public Integer getLockState() {
		return lockState;
	}

	public void setLockState(Integer lockState) {
		this.lockState = lockState;
	}

	public String getLockMember() {
		return lockMember;
	}

	public void setLockMember(String lockMember) {
		this.lockMember = lockMember;
	}

	public String getAuditMember() {
		return auditMember;
	}

	public void setAuditMember(String auditMember) {
		this.auditMember = auditMember;
	}

	public String getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(String auditDate) {
		this.auditDate = auditDate;
	}

	public String getAuditAdvice() {
		return auditAdvice;
	}

	public void setAuditAdvice(String auditAdvice) {
		this.auditAdvice = auditAdvice;
	}

	public String getCanPublish() {
		return canPublish;
	}

	public void setCanPublish(String canPublish) {
		this.canPublish = canPublish;
	}

	public boolean isAllowOfficeTrans() {
		return allowOfficeTrans;
	}

	public void setAllowOfficeTrans(boolean allowOfficeTrans) {
		this.allowOfficeTrans = allowOfficeTrans;
	}

	public boolean isHasDoc() {
		return hasDoc;
	}

	public void setHasDoc(boolean hasDoc) {
		this.hasDoc = hasDoc;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public List<Attachment> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<Attachment> attachmentList) {
		this.attachmentList = attachmentList;
	}

	public Map<String, Object> getWaterMarkMap() {
		return waterMarkMap;
	}

	public void setWaterMarkMap(Map<String, Object> waterMarkMap) {
		this.waterMarkMap = waterMarkMap;
	}
}
