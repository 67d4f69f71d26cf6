/*
 * Holds one row of the knowledge-community document list: the forum post's creator, the linked
 * document with its ratings and tallies, the parent post, and rights and collect state. Several
 * getters derive their value on each call rather than returning a field. These are the shortened
 * title, the creator's avatar URL, the average score and its style class, and the tallies that
 * read null as 0. As a DocCollection the row is identified by its document id and carries a
 * collect flag and a collect record id through that interface's accessors.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.KnowledgeUtils;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.Strings;

import java.util.Date;

/**
 * 知识社区文档列表VO
 *
 */
public class DocOtherForumVO implements DocCollection{

	/**
	 * 知识
	 */
	private Long forumId; 
	
    private Long createUserId;
    private String createUserName;
    private Boolean createUserValid; 
    
    
	/**
	 * 文档
	 */
    private Long docResourceId;
	/**
	 * Sum of all ratings and the number of ratings; getAvgScore and getAvgScoreClass derive their
	 * results from these two on every call.
	 */
	private Double totalScore=0d;
	private Integer scoreCount=0;
	private String avgScore;
	private String avgScoreClass;
	private String frName;
	
	private Long docMimeTypeId;
	private Long docCreateUserId;
	private String docCreateUserName;
	private Boolean docCreateUserValid;
	private Date recommendTime;
	private String description;
	private Integer  recommendCount;
	private Integer  commentCount;

	//收藏数
	private Integer  collectCount=0;
	private Integer downloadCount=0;
	
	//是否开启赞
    private Boolean recommendEnable=Boolean.FALSE;
    
    private Potent potent;
    
    private String fileType;   
    private Long parentForumId;
    private Long parentForumUserId;
    private Boolean parentCreateUserValid;
    private String parentForumUserName; 
    
    private Boolean isPersonLib;
    private Boolean hasAttachments;
    
    private Long collectDocId;
    private boolean isCollect;
    
	
	
	/**
	 * Code that treats this row as a DocCollection sees docResourceId as its id, not forumId.
	 */
	@Override
	public Long getId() {
		return docResourceId;
	}

	
	
	public Boolean getIsPersonLib() {
		return isPersonLib;
	}
	public void setIsPersonLib(Boolean isPersonLib) {
		this.isPersonLib = isPersonLib;
	}
	public Boolean getParentCreateUserValid() {
		return parentCreateUserValid;
	}
	public void setParentCreateUserValid(Boolean parentCreateUserValid) {
		this.parentCreateUserValid = parentCreateUserValid;
	}
	public Long getForumId() {
		return forumId;
	}
	public void setForumId(Long forumId) {
		this.forumId = forumId;
	}
	public Long getParentForumUserId() {
		return parentForumUserId;
	}
	public void setParentForumUserId(Long parentForumUserId) {
		this.parentForumUserId = parentForumUserId;
	}
	public String getParentForumUserName() {
		return parentForumUserName;
	}
	public void setParentForumUserName(String parentForumUserName) {
		this.parentForumUserName = parentForumUserName;
	}
	public Long getParentForumId() {
		return parentForumId;
	}
	public void setParentForumId(Long parentForumId) {
		this.parentForumId = parentForumId;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	
    
	public Potent getPotent() {
		return potent;
	}
	public void setPotent(Potent potent) {
		this.potent = potent;
	}
	public Boolean getRecommendEnable() {
		return recommendEnable;
	}
	public void setRecommendEnable(Boolean recommendEnable) {
		this.recommendEnable = recommendEnable;
	}
	
	
	
	public Boolean getHasAttachments() {
		return hasAttachments;
	}
	public void setHasAttachments(Boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}
	public Long getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}
	public String getCreateUserName() {
		return createUserName;
	}
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	public Long getDocResourceId() {
		return docResourceId;
	}
	public void setDocResourceId(Long docResourceId) {
		this.docResourceId = docResourceId;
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
	/**
	 * Cuts frName with Strings.getLimitLengthString to a limit of 40, marking the cut with "..",
	 * then passes the result through Functions.toHTML for page output; getFrName still returns the
	 * full name.
	 */
	public String getFrNameLimtLen(){
		return Functions.toHTML(Strings.getLimitLengthString(frName, 40, ".."));
	}
	public void setFrName(String frName) {
		this.frName = frName;
	}
	public Long getDocMimeTypeId() {
		return docMimeTypeId;
	}
	public void setDocMimeTypeId(Long docMimeTypeId) {
		this.docMimeTypeId = docMimeTypeId;
	}
	public Long getDocCreateUserId() {
		return docCreateUserId;
	}
	public void setDocCreateUserId(Long docCreateUserId) {
		this.docCreateUserId = docCreateUserId;
	}
	public String getDocCreateUserName() {
		return docCreateUserName;
	}
	public void setDocCreateUserName(String docCreateUserName) {
		this.docCreateUserName = docCreateUserName;
	}
	public Date getRecommendTime() {
		return recommendTime;
	}
	public void setRecommendTime(Date recommendTime) {
		this.recommendTime = recommendTime;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * A null tally reads as 0 here and in getCommentCount and getCollectCount, while
	 * getDownloadCount returns its field as stored.
	 */
	public Integer getRecommendCount() {
		return recommendCount == null ? 0 : recommendCount;
	}

	public void setRecommendCount(Integer recommendCount) {
		this.recommendCount = recommendCount;
	}

	public Integer getCommentCount() {
		return commentCount == null ? 0 : commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}
	public Integer getCollectCount() {
		return collectCount == null ? 0 : collectCount;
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
	/**
	 * The avatar is that of createUserId, the post's creator, not docCreateUserId.
	 */
	public String getUserImageSrc() {
		return Functions.getAvatarImageUrl(createUserId);
	}
	/**
	 * Computed by KnowledgeUtils from totalScore and scoreCount on each call, so it follows any
	 * later change to either setter.
	 */
	public String getAvgScoreClass(){
		return KnowledgeUtils.getAvgScoreClass(totalScore, scoreCount);
	}
	public String getAvgScore() {
		return KnowledgeUtils.getAvgScore(totalScore, scoreCount);
	}
	public Boolean getCreateUserValid() {
		return createUserValid;
	}
	
	public void setCreateUserValid(Boolean createUserValid) {
		this.createUserValid = createUserValid;
	}
	public Boolean getDocCreateUserValid() {
		return docCreateUserValid;
	}
	public void setDocCreateUserValid(Boolean docCreateUserValid) {
		this.docCreateUserValid = docCreateUserValid;
	}
	
	

	/**
	 * collectDocId and isCollect back the DocCollection collect accessors; they start as null and
	 * false.
	 */
	@Override
	public Long getCollectDocId() {
		return collectDocId;
	}
	@Override
	public void setCollectDocId(Long collectDocId) {
		this.collectDocId = collectDocId;
	}
	@Override
	public boolean isCollect() {
		return isCollect;
	}
	@Override
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
	
	
}
