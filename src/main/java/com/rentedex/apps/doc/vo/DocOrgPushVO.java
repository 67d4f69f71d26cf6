/*
 * Carries one record of a document pushed to an organization: who pushed it, the change type, and
 * the document's id, creator, type, path, name and push time, along with its score, comment, like,
 * collect and download tallies. The constructor fills the push and document data in one call. The
 * push user's name, the creator's name and the set of other pushers' names are left null for a
 * caller to fill through setters. getOperateType turns the stored change type into display text on
 * each call.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.util.Constants;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.Date;
import java.util.Set;

public class DocOrgPushVO {

	private Long pushUserId;
	private String pushUserName;
	/**
	 * getOperateType passes this code to Constants.getAlertTypeKey to pick the text key it
	 * displays.
	 */
	private byte changeType;
	private Long docResourceId;
	private Long docCreateUserId;
	private String docCreateUserName;
	private Long docMimeTypeId;
	private String path;
	/**
	 * The constructor overwrites these zero defaults, so a null argument leaves the field null
	 * rather than 0.
	 */
	private Double totalScore=0d;
	private Integer scoreCount=0;
	private String frName;
	private Date pushTime;
	/**
	 * Unlike the other tallies this is a primitive int, so it reads 0 when unset and its
	 * constructor argument cannot be null.
	 */
	private int commentCount;
	private Integer recommendCount=0;
	private Integer  collectCount=0;
	private Integer downloadCount=0;
	/**
	 * Filled only through its setter; the constructor leaves it null.
	 */
	private Set<String> otherOrgPushUserNames;
	
	/**
	 * Takes the values in a fixed positional order; pushUserName, docCreateUserName and
	 * otherOrgPushUserNames are not among them and stay null until set.
	 */
	public DocOrgPushVO(Long pushUserId,byte changeType, Long docResourceId, Long docCreateUserId, Long docMimeTypeId,
			String path, Double totalScore, Integer scoreCount, String frName,Date pushTime,int commentCount,Integer recommendCount,Integer collectCount,Integer downloadCount) {
		super();
		this.pushUserId=pushUserId;
		this.changeType=changeType;
		this.docResourceId = docResourceId;
		this.docCreateUserId = docCreateUserId;
		this.docMimeTypeId = docMimeTypeId;
		this.path = path;
		this.totalScore = totalScore;
		this.scoreCount = scoreCount;
		this.frName = frName;
		this.pushTime=pushTime;
		this.commentCount=commentCount;
		this.recommendCount=recommendCount;
		this.collectCount=collectCount;
		this.downloadCount=downloadCount;

	}
	public Long getPushUserId() {
		return pushUserId;
	}
	public void setPushUserId(Long pushUserId) {
		this.pushUserId = pushUserId;
	}
	public String getPushUserName() {
		return pushUserName;
	}
	public void setPushUserName(String pushUserName) {
		this.pushUserName = pushUserName;
	}
	public byte getChangeType() {
		return changeType;
	}
	public void setChangeType(byte changeType) {
		this.changeType = changeType;
	}
	public Long getDocResourceId() {
		return docResourceId;
	}
	public void setDocResourceId(Long docResourceId) {
		this.docResourceId = docResourceId;
	}
	public Long getDocCreateUserId() {
		return docCreateUserId;
	}
	public void setDocCreateUserId(Long docCreateUserId) {
		this.docCreateUserId = docCreateUserId;
	}
	
	public Long getDocMimeTypeId() {
		return docMimeTypeId;
	}
	public void setDocMimeTypeId(Long docMimeTypeId) {
		this.docMimeTypeId = docMimeTypeId;
	}
	public String getDocCreateUserName() {
		return docCreateUserName;
	}
	public void setDocCreateUserName(String docCreateUserName) {
		this.docCreateUserName = docCreateUserName;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public Double getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(Double totalScore) {
		this.totalScore = totalScore;
	}
	public Integer getScoreCount() {
		return scoreCount;
	}
	public void setScoreCount(Integer scoreCount) {
		this.scoreCount = scoreCount;
	}
	public String getFrName() {
		return frName;
	}
	public void setFrName(String frName) {
		this.frName = frName;
	}
	public Date getPushTime() {
		return pushTime;
	}
	public void setPushTime(Date pushTime) {
		this.pushTime = pushTime;
	}
	
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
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
	
	
	public Set<String> getOtherOrgPushUserNames() {
		return otherOrgPushUserNames;
	}
	public void setOtherOrgPushUserNames(Set<String> otherOrgPushUserNames) {
		this.otherOrgPushUserNames = otherOrgPushUserNames;
	}

	/**
	 * Resolves changeType to a resource key via Constants.getAlertTypeKey and returns the text
	 * ResourceUtil.getString gives for that key, so a later setChangeType changes the result.
	 */
	public String getOperateType(){
		return ResourceUtil.getString(Constants.getAlertTypeKey(changeType));
	}
	
}
