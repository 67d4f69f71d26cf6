/*
 * Mutable transfer object for one forum article with no logic. Each field has a plain getter and
 * setter, values are stored exactly as given and every field starts null, so callers must allow
 * for missing counts, flags and dates.
 */
package com.rentedex.apps.bbs.bo;

import java.util.Date;

/** A forum article as the forum's API hands it to other modules. */
public class BbsArticleBO {
	private Long id;
	private String articleName;
	private String content;
	/**
	 * boardId, accountId and department are Long ids; nothing here checks that they refer to
	 * existing records.
	 */
	private Long boardId;
	private Long accountId;
	private Long department;
	private Long issueUserId;
	/**
	 * issueTime and modifyTime keep the caller's Date objects, so mutating them afterwards also
	 * changes this article.
	 */
	private Date issueTime;
	private Date modifyTime;
	/**
	 * The counters are boxed Integers, so unboxing a null click or reply count into an int throws
	 * NullPointerException.
	 */
	private Integer clickNumber;
	private Integer replyNumber;
	/**
	 * The three flags are Boolean rather than boolean; a null flag is distinct from false and must
	 * be checked before unboxing.
	 */
	private Boolean anonymousFlag;
	private Boolean anonymousReplyFlag;
	private Boolean eliteFlag;
	/**
	 * messageNotifyFlag and resourceFlag are plain Integer codes; this class defines no allowed
	 * values for them.
	 */
	private Integer messageNotifyFlag;
	private String post;
	private Integer resourceFlag;
	private Integer topSequence;
	/**
	 * state is held as a Byte code; no mapping of its values is defined here.
	 */
	private Byte state;
	private String identifier;
	private String shareDajia;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getArticleName() {
		return articleName;
	}

	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getBoardId() {
		return boardId;
	}

	public void setBoardId(Long boardId) {
		this.boardId = boardId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getDepartment() {
		return department;
	}

	public void setDepartment(Long department) {
		this.department = department;
	}

	public Long getIssueUserId() {
		return issueUserId;
	}

	public void setIssueUserId(Long issueUserId) {
		this.issueUserId = issueUserId;
	}

	public Date getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(Date issueTime) {
		this.issueTime = issueTime;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public Integer getClickNumber() {
		return clickNumber;
	}

	public void setClickNumber(Integer clickNumber) {
		this.clickNumber = clickNumber;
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

	public Boolean getAnonymousReplyFlag() {
		return anonymousReplyFlag;
	}

	public void setAnonymousReplyFlag(Boolean anonymousReplyFlag) {
		this.anonymousReplyFlag = anonymousReplyFlag;
	}

	public Boolean getEliteFlag() {
		return eliteFlag;
	}

	public void setEliteFlag(Boolean eliteFlag) {
		this.eliteFlag = eliteFlag;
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

	public Byte getState() {
		return state;
	}

	public void setState(Byte state) {
		this.state = state;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getShareDajia() {
		return shareDajia;
	}

	public void setShareDajia(String shareDajia) {
		this.shareDajia = shareDajia;
	}
}
