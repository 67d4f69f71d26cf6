/*
 * Carries one reply to a forum article, whose fields the reply DAO queries by name. A reply to the
 * article has useReplyFlag equal to BbsArticleManagerImpl.REPLY_TO_ARTICLE, while a reply to a
 * reply names its parent in useReplyId, so deleting a reply by id also removes each row whose
 * useReplyId is that id.
 */
package com.rentedex.v3x.bbs.domain;

import java.sql.Timestamp;
import com.rentedex.v3x.common.domain.BaseModel;
import java.util.Date;

public class V3xBbsArticleReply extends BaseModel {
	private Long articleId;
	private String content;
	private Long replyUserId;
	/**
	 * Orders every reply list the DAO returns, alone or after praiseSum; in the hot list, equal
	 * praise puts the earlier reply first.
	 */
	private Timestamp replyTime;
	private String replyName;
	private Byte useReplyFlag;
	private Byte state;
	private Boolean anonymousFlag;
	/**
	 * The DAO's updateReplyPraise writes praise and praiseSum together; only replies with
	 * praiseSum above zero reach the hot list, at most three of them.
	 */
	private String praise;
	private Integer praiseSum;
	private Long toReplyId;
	private Long useReplyId;

	public Long getArticleId() {
		return articleId;
	}

	public void setArticleId(Long articleId) {
		this.articleId = articleId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(Long replyUserId) {
		this.replyUserId = replyUserId;
	}

	public Timestamp getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(Timestamp replyTime) {
		this.replyTime = replyTime;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public Byte getUseReplyFlag() {
		return useReplyFlag;
	}

	public void setUseReplyFlag(Byte useReplyFlag) {
		this.useReplyFlag = useReplyFlag;
	}

	public Byte getState() {
		return state;
	}

	public void setState(Byte state) {
		this.state = state;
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

	public Long getToReplyId() {
		return toReplyId;
	}

	public void setToReplyId(Long toReplyId) {
		this.toReplyId = toReplyId;
	}

	public Long getUseReplyId() {
		return useReplyId;
	}

	public void setUseReplyId(Long useReplyId) {
		this.useReplyId = useReplyId;
	}
}
