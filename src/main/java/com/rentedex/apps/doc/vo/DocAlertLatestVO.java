/*
 * Holds one change notice of a document for display. The constructor copies the id, change type
 * and update time from the alert record, and the name and MIME type id from the document record.
 * Every other field starts empty until a caller sets it through its setter. No field here is
 * derived from another, so the object carries exactly what its callers fill in.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.DocAlertLatestPO;
import com.rentedex.apps.doc.po.DocResourcePO;

import java.util.Date;

/** A change of a document that the member was told of, as the list of latest changes shows it. */
public class DocAlertLatestVO {

	private Long docResourceId;
	private String frName;
	private Long mimeTypeId;
	private Byte changeType;
	private Date lastUpdate;
	private String lastUserName;
	/**
	 * This is a primitive, so it reads false until setIsLink is called, whereas the Boolean
	 * hasAttachments stays null.
	 */
	private boolean isLink;
	private Boolean hasAttachments;
	/**
	 * These counts are wrappers, so each one reads null, not zero, when no caller sets it.
	 */
	private Integer recommendCount;
	private Integer collectCount;
	private Integer downloadCount;
	private Integer scoreCount;
	private Integer commentCount;
	private Byte docLibType;
	private String type;
	private String path;
	private String oprType;

	/**
	 * Both arguments must be non-null, since each is read at once. The last user's name, the
	 * counts, the library type, the path and the type strings are not taken from either record, so
	 * they stay null, and isLink stays false.
	 */
	public DocAlertLatestVO(DocAlertLatestPO alert, DocResourcePO doc) {
		this.docResourceId = alert.getDocResourceId();
		this.changeType = alert.getChangeType();
		this.lastUpdate = alert.getLastUpdate();
		this.frName = doc.getFrName();
		this.mimeTypeId = doc.getMimeTypeId();
	}

	public Long getDocResourceId() {
		return docResourceId;
	}

	public void setDocResourceId(Long docResourceId) {
		this.docResourceId = docResourceId;
	}

	public String getFrName() {
		return frName;
	}

	public void setFrName(String frName) {
		this.frName = frName;
	}

	public Long getMimeTypeId() {
		return mimeTypeId;
	}

	public void setMimeTypeId(Long mimeTypeId) {
		this.mimeTypeId = mimeTypeId;
	}

	public Byte getChangeType() {
		return changeType;
	}

	public void setChangeType(Byte changeType) {
		this.changeType = changeType;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getLastUserName() {
		return lastUserName;
	}

	public void setLastUserName(String lastUserName) {
		this.lastUserName = lastUserName;
	}

	/**
	 * Bean introspection maps isIsLink and setIsLink to a property named isLink, which is the name
	 * that bean and page code reads.
	 */
	public boolean isIsLink() {
		return isLink;
	}

	public void setIsLink(boolean isLink) {
		this.isLink = isLink;
	}

	public Boolean getHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(Boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public Integer getRecommendCount() {
		return recommendCount;
	}

	public void setRecommendCount(Integer recommendCount) {
		this.recommendCount = recommendCount;
	}

	public Integer getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(Integer collectCount) {
		this.collectCount = collectCount;
	}

	public Integer getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(Integer downloadCount) {
		this.downloadCount = downloadCount;
	}

	public Integer getScoreCount() {
		return scoreCount;
	}

	public void setScoreCount(Integer scoreCount) {
		this.scoreCount = scoreCount;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public Byte getDocLibType() {
		return docLibType;
	}

	public void setDocLibType(Byte docLibType) {
		this.docLibType = docLibType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getOprType() {
		return oprType;
	}

	public void setOprType(String oprType) {
		this.oprType = oprType;
	}
}
