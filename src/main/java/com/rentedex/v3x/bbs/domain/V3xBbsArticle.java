/*
 * Carries one forum article as a plain bean of wrapper-typed fields, each with a getter and setter
 * that store and return the value as given, so any of them can be null. The reply DAO keeps
 * replyNumber in step with the reply table in the database: deleteReplyPost lowers the stored
 * count by the number of replies removed, so an instance loaded before that call still holds the
 * old value.
 */
package com.rentedex.v3x.bbs.domain;

import java.sql.Timestamp;
import com.rentedex.v3x.common.domain.BaseModel;
import java.util.Date;

public class V3xBbsArticle extends BaseModel {
	private Integer clickNumber;
	private String content;
	/**
	 * issueTime is a java.sql.Timestamp while modifyTime is a plain Date; Timestamp.equals returns
	 * false for a Date even at the same instant, so compare the two through getTime().
	 */
	private Timestamp issueTime;
	private Long issueUserId;
	private Long department;
	private String articleName;
	private Long boardId;
	/**
	 * Counts replies to the article and replies to replies alike; deleting one reply that has two
	 * replies under it, with replyCount 3, takes the stored count from 10 to 7.
	 */
	private Integer replyNumber;
	private Boolean anonymousFlag;
	private String praise;
	/**
	 * Nothing here ties praiseSum to the praise string, so a caller that changes one must set the
	 * other itself.
	 */
	private Integer praiseSum;
	private String image;
	private Byte state;
	private Boolean anonymousReplyFlag;
	private String spaceType;
	private Boolean eliteFlag;
	private Date modifyTime;
	private Integer messageNotifyFlag;
	private String post;
	private Integer resourceFlag;
	private Integer topSequence;
	private String identifier;
	private Long accountId;
	private String shareDajia;
	private Boolean hasAttachments;
	/**
	 * Set only through its setter; nothing in this class reads BbsRead rows to fill it.
	 */
	private Boolean readFlag;

	public Integer getClickNumber() {
		return clickNumber;
	}

	public void setClickNumber(Integer clickNumber) {
		this.clickNumber = clickNumber;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Timestamp getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(Timestamp issueTime) {
		this.issueTime = issueTime;
	}

	public Long getIssueUserId() {
		return issueUserId;
	}

	public void setIssueUserId(Long issueUserId) {
		this.issueUserId = issueUserId;
	}

	public Long getDepartment() {
		return department;
	}

	public void setDepartment(Long department) {
		this.department = department;
	}

	public String getArticleName() {
		return articleName;
	}

	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}

	public Long getBoardId() {
		return boardId;
	}

	public void setBoardId(Long boardId) {
		this.boardId = boardId;
	}

	public Integer getReplyNumber() {
		return replyNumber;
	}

	public void setReplyNumber(Integer replyNumber) {
		this.replyNumber = replyNumber;
	}

	public Boolean getAnonymousFlag() {
		return anonymousFlag;
	}

	public void setAnonymousFlag(Boolean anonymousFlag) {
		this.anonymousFlag = anonymousFlag;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public Integer getPraiseSum() {
		return praiseSum;
	}

	public void setPraiseSum(Integer praiseSum) {
		this.praiseSum = praiseSum;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Byte getState() {
		return state;
	}

	public void setState(Byte state) {
		this.state = state;
	}

	public Boolean getAnonymousReplyFlag() {
		return anonymousReplyFlag;
	}

	public void setAnonymousReplyFlag(Boolean anonymousReplyFlag) {
		this.anonymousReplyFlag = anonymousReplyFlag;
	}

	public String getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(String spaceType) {
		this.spaceType = spaceType;
	}

	public Boolean getEliteFlag() {
		return eliteFlag;
	}

	public void setEliteFlag(Boolean eliteFlag) {
		this.eliteFlag = eliteFlag;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public Integer getMessageNotifyFlag() {
		return messageNotifyFlag;
	}

	public void setMessageNotifyFlag(Integer messageNotifyFlag) {
		this.messageNotifyFlag = messageNotifyFlag;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public Integer getResourceFlag() {
		return resourceFlag;
	}

	public void setResourceFlag(Integer resourceFlag) {
		this.resourceFlag = resourceFlag;
	}

	public Integer getTopSequence() {
		return topSequence;
	}

	public void setTopSequence(Integer topSequence) {
		this.topSequence = topSequence;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getShareDajia() {
		return shareDajia;
	}

	public void setShareDajia(String shareDajia) {
		this.shareDajia = shareDajia;
	}

	/**
	 * Turns a null flag into false, so its result can be unboxed without a null check; it is true
	 * only when the field holds true.
	 */
	public Boolean isHasAttachments() {
		return hasAttachments != null && hasAttachments;
	}

	public void setHasAttachments(Boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	/**
	 * Unlike isHasAttachments, this returns null when the flag was never set, so unboxing it
	 * straight into a boolean throws NullPointerException.
	 */
	public Boolean getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(Boolean readFlag) {
		this.readFlag = readFlag;
	}
}
