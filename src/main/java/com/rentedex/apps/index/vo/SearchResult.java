/*
 * Holds one search hit as a plain serializable bean with no logic. Every field starts null, except
 * importantLevel, which starts at 0, and is filled only by the setters a caller runs, so readers
 * must expect nulls for fields a hit does not carry. All values except importantLevel are kept as
 * text, including dates, size and score, so nothing is parsed or formatted here.
 * SearchResultWapper groups these beans with the total hit count of one page.
 */
package com.rentedex.apps.index.vo;

import java.io.Serializable;

/**
 * One hit of a full-text search, as the stored fields of its index document give it: the highlighted
 * summaries of the content, opinion, comment and attachments, and the fields an application shows
 * beside the title. A person of the organization library also brings his contact fields.
 */
public class SearchResult implements Serializable {

	/**
	 * Pinned so the stream identity does not follow the class's computed hash. Retyping a field,
	 * such as importantLevel from int to something else, would still make earlier serialized
	 * results fail to read.
	 */
	private static final long serialVersionUID = 4468810911436367723L;

	/**
	 * id and linkId are set separately and nothing here ties one to the other, so a caller that
	 * fills one must fill the other itself.
	 */
	private String id;
	private String linkId;
	private String title;
	/**
	 * The four summaries are independent: a hit can carry any subset of them, and the rest stay
	 * null.
	 */
	private String summary;
	private String opinionSummary;
	private String commentSummary;
	private String accessorySummary;
	private String contentType;
	private String appType;
	/**
	 * Both creation dates are plain strings with no format enforced here, so sorting or comparing
	 * them depends on how the caller wrote them.
	 */
	private String createDate;
	private String createDateFile;
	private String startMember;
	private String startMemberId;
	/**
	 * A String, not a boolean: test its content with equals. It is null when never set, which
	 * differs from any written value.
	 */
	private String isHasAttachment;
	/**
	 * The only primitive field. It cannot be null, so an unset level reads as 0 and cannot be told
	 * apart from a level really set to 0.
	 */
	private int importantLevel;
	private String docType;
	private String docPath;
	private String changeTime;
	private String fileSize;
	private String fileId;
	private String folderId;
	private String typeId;
	private String picturePath;
	/**
	 * Kept as text, so ranking hits by score needs the caller to parse it; comparing strings would
	 * put "10" before "9".
	 */
	private String score;
	/**
	 * Nothing here checks which library a hit came from, so these contact fields stay null unless
	 * a caller sets them.
	 */
	private String officePhoto;
	private String telePhoto;
	private String email;
	private String deptName;
	private String postName;
	private String level;
	private String memo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getOpinionSummary() {
		return opinionSummary;
	}

	public void setOpinionSummary(String opinionSummary) {
		this.opinionSummary = opinionSummary;
	}

	public String getCommentSummary() {
		return commentSummary;
	}

	public void setCommentSummary(String commentSummary) {
		this.commentSummary = commentSummary;
	}

	public String getAccessorySummary() {
		return accessorySummary;
	}

	public void setAccessorySummary(String accessorySummary) {
		this.accessorySummary = accessorySummary;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateDateFile() {
		return createDateFile;
	}

	public void setCreateDateFile(String createDateFile) {
		this.createDateFile = createDateFile;
	}

	public String getStartMember() {
		return startMember;
	}

	public void setStartMember(String startMember) {
		this.startMember = startMember;
	}

	public String getStartMemberId() {
		return startMemberId;
	}

	public void setStartMemberId(String startMemberId) {
		this.startMemberId = startMemberId;
	}

	public String getIsHasAttachment() {
		return isHasAttachment;
	}

	public void setIsHasAttachment(String isHasAttachment) {
		this.isHasAttachment = isHasAttachment;
	}

	public int getImportantLevel() {
		return importantLevel;
	}

	public void setImportantLevel(int importantLevel) {
		this.importantLevel = importantLevel;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public String getDocPath() {
		return docPath;
	}

	public void setDocPath(String docPath) {
		this.docPath = docPath;
	}

	public String getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getOfficePhoto() {
		return officePhoto;
	}

	public void setOfficePhoto(String officePhoto) {
		this.officePhoto = officePhoto;
	}

	public String getTelePhoto() {
		return telePhoto;
	}

	public void setTelePhoto(String telePhoto) {
		this.telePhoto = telePhoto;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
