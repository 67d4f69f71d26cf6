/*
 * Wraps one forum article for display. The constructor copies the article's stored values, and
 * callers set the parts that depend on the board, the author or the viewer through setters
 * afterwards. Fields with no setter (id, name, issue time, reply count, top sequence, elite and
 * anonymous flags, attachment flag) stay fixed once the model is built.
 */
package com.rentedex.v3x.bbs.webmodel;

import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;

import java.util.Date;

/** An article as the forum's lists, sections and REST answers show it: the article and how the viewer sees it. */
public class ArticleModel {
	private Long id;
	private String articleName;
	private String content;
	private Long boardId;
	private String boardName;
	/**
	 * Held apart from boardId and boardName: setBoard, setBoardId and setBoardName each change one
	 * field, and nothing here keeps them in agreement.
	 */
	private V3xBbsBoard board;
	private Long issueUser;
	private String issueName;
	private String issueImage;
	private Date issueTime;
	private Integer clickNumber;
	private Integer replyNumber;
	private Integer praiseSum;
	private Integer topSequence;
	private Boolean eliteFlag;
	private Boolean anonymousFlag;
	/**
	 * The primitive flags start false. The constructor sets only attachmentFlag, so the
	 * anonymous-reply, praise and admin flags stay false until their setters run.
	 */
	private boolean anonymousReplyFlag;
	private boolean attachmentFlag;
	private boolean userPraiseState;
	private boolean adminFlag;
	private String imgUrl;
	/**
	 * Text, as the article's getSpaceType returns it.
	 */
	private String spaceType;

	/**
	 * Content, board name, author name and image, and the image URL are not copied, so they stay
	 * null until set. The article must not be null, since every line here reads from it.
	 */
	public ArticleModel(V3xBbsArticle article) {
		this.id = article.getId();
		this.articleName = article.getArticleName();
		this.boardId = article.getBoardId();
		this.issueUser = article.getIssueUserId();
		this.issueTime = article.getIssueTime();
		this.clickNumber = article.getClickNumber();
		this.replyNumber = article.getReplyNumber();
		this.praiseSum = article.getPraiseSum();
		this.topSequence = article.getTopSequence();
		this.eliteFlag = article.getEliteFlag();
		this.anonymousFlag = article.getAnonymousFlag();
		// Taken from isHasAttachments, so it holds the article's value at build time and has no
		// setter.
		this.attachmentFlag = article.isHasAttachments();
		this.spaceType = article.getSpaceType();
	}

	public Long getId() {
		return id;
	}

	public String getArticleName() {
		return articleName;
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

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public V3xBbsBoard getBoard() {
		return board;
	}

	public void setBoard(V3xBbsBoard board) {
		this.board = board;
	}

	public Long getIssueUser() {
		return issueUser;
	}

	public void setIssueUser(Long issueUser) {
		this.issueUser = issueUser;
	}

	public String getIssueName() {
		return issueName;
	}

	public void setIssueName(String issueName) {
		this.issueName = issueName;
	}

	public String getIssueImage() {
		return issueImage;
	}

	public void setIssueImage(String issueImage) {
		this.issueImage = issueImage;
	}

	public Date getIssueTime() {
		return issueTime;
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

	public Integer getPraiseSum() {
		return praiseSum;
	}

	public void setPraiseSum(Integer praiseSum) {
		this.praiseSum = praiseSum;
	}

	public Integer getTopSequence() {
		return topSequence;
	}

	public Boolean getEliteFlag() {
		return eliteFlag;
	}

	public Boolean isAnonymousFlag() {
		return anonymousFlag;
	}

	public boolean isAnonymousReplyFlag() {
		return anonymousReplyFlag;
	}

	public void setAnonymousReplyFlag(boolean anonymousReplyFlag) {
		this.anonymousReplyFlag = anonymousReplyFlag;
	}

	public boolean isAttachmentFlag() {
		return attachmentFlag;
	}

	public boolean isUserPraiseState() {
		return userPraiseState;
	}

	public void setUserPraiseState(boolean userPraiseState) {
		this.userPraiseState = userPraiseState;
	}

	public boolean isAdminFlag() {
		return adminFlag;
	}

	public void setAdminFlag(boolean adminFlag) {
		this.adminFlag = adminFlag;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(String spaceType) {
		this.spaceType = spaceType;
	}
}
