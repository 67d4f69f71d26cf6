/*
 * Holds one news_reply row as a plain bean. Its accessors only store and return values, with no
 * checks, defaults or derived fields, and every field is a boxed or reference type, so any column
 * not yet set reads as null.
 */
package com.rentedex.v3x.news.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.util.Date;

/**
 * A comment on a news item (reply type 0) or a reply to a comment (1) or to a reply (2), table
 * news_reply. A deleted one keeps its row with deleteFlag 1; praise holds the ids of the members who
 * liked it, joined by commas.
 */
public class NewsReply extends BaseModel {
	/**
	 * Fixed, so serialized instances stay readable while the class changes compatibly; changing it
	 * makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private Long newsId;
	private Long toReplyId;
	private String replayTitle;
	private String replayContent;
	private Long fromMemberId;
	private Long toMemberId;
	private Date createDate;
	private Date updateDate;
	private Integer state;
	/**
	 * Stored as given; nothing here checks that it is 0, 1 or 2.
	 */
	private Integer replyType;
	/**
	 * The bean does nothing with this flag, so any read that lists replies must filter on it
	 * itself.
	 */
	private Integer deleteFlag;
	private String praise;
	/**
	 * Kept apart from the id list in praise, and the setters do not recount it, so whoever adds or
	 * removes a liker must update both. For example, praise "5,9" goes with praiseSum 2.
	 */
	private Integer praiseSum;
	private Integer secretFlag;
	private String replyFrom;

	public Long getNewsId() {
		return newsId;
	}

	public void setNewsId(Long newsId) {
		this.newsId = newsId;
	}

	public Long getToReplyId() {
		return toReplyId;
	}

	public void setToReplyId(Long toReplyId) {
		this.toReplyId = toReplyId;
	}

	public String getReplayTitle() {
		return replayTitle;
	}

	public void setReplayTitle(String replayTitle) {
		this.replayTitle = replayTitle;
	}

	public String getReplayContent() {
		return replayContent;
	}

	public void setReplayContent(String replayContent) {
		this.replayContent = replayContent;
	}

	public Long getFromMemberId() {
		return fromMemberId;
	}

	public void setFromMemberId(Long fromMemberId) {
		this.fromMemberId = fromMemberId;
	}

	public Long getToMemberId() {
		return toMemberId;
	}

	public void setToMemberId(Long toMemberId) {
		this.toMemberId = toMemberId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getReplyType() {
		return replyType;
	}

	public void setReplyType(Integer replyType) {
		this.replyType = replyType;
	}

	public Integer getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(Integer deleteFlag) {
		this.deleteFlag = deleteFlag;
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

	public Integer getSecretFlag() {
		return secretFlag;
	}

	public void setSecretFlag(Integer secretFlag) {
		this.secretFlag = secretFlag;
	}

	public String getReplyFrom() {
		return replyFrom;
	}

	public void setReplyFrom(String replyFrom) {
		this.replyFrom = replyFrom;
	}
}
