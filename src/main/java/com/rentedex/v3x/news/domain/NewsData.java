/*
 * Holds one news item, the entity NewsDataDao reads and writes: title and content, type (both
 * typeId and the NewsType object), publisher, dates, counters and display flags. Four flags are
 * read through is-getters that turn a null Boolean into false, while the other Boolean and number
 * getters pass null straight through. No setter checks its value or keeps related fields in step,
 * so typeId and type, or praise and praiseSum, match only if the caller sets both.
 */
package com.rentedex.v3x.news.domain;

import com.rentedex.v3x.common.domain.BaseModel;
import java.util.Date;

public class NewsData extends BaseModel {
	private String title;
	/**
	 * Stored apart from type below; setting one leaves the other unchanged.
	 */
	private Long typeId;
	private Long createUser;
	private Date publishDate;
	/**
	 * An Integer, so an item whose count was never set reads null, not 0; adding to it without a
	 * null check throws on unboxing.
	 */
	private Integer readCount;
	private Boolean attachmentsFlag;
	private NewsType type;
	/**
	 * Read back through isDeletedFlag, which turns null into false.
	 */
	private Boolean deletedFlag;
	private Integer state;
	private Boolean messagePermit;
	private Long publishUserId;
	private String typeName;
	private String showPublishName;
	private Date createDate;
	private Boolean showPublishUserFlag;
	private Date updateDate;
	private String dataFormat;
	/**
	 * NewsDataDaoImpl.addPraise writes this column together with praise in one bulk update by id,
	 * without loading the item.
	 */
	private Integer praiseSum;
	private Boolean shareWeixin;
	private String keywords;
	private String brief;
	private String ext4;
	private String ext5;
	private Boolean focusNews;
	private Boolean commentPermit;
	private Boolean imageNews;
	private Long imageId;
	/**
	 * Nothing here counts the entries of this string, so praiseSum matches it only when the caller
	 * passes a matching total.
	 */
	private String praise;
	private String publishDepartmentName;
	private Long publishDepartmentId;
	private Boolean readFlag;
	/**
	 * A Byte, with a range of -128 to 127; a larger value must be cast and wraps, so (byte) 130
	 * becomes -126. topOrder below has the same range.
	 */
	private Byte topNumberOrder;
	private String imgUrl;
	private Date auditDate;
	private Long auditUserId;
	private Byte topOrder;
	private Long accountId;
	private String content;
	private Integer replyNumber;
	private Date replyTime;
	private Integer spaceType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getTypeId() {
		return typeId;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	public Integer getReadCount() {
		return readCount;
	}

	public void setReadCount(Integer readCount) {
		this.readCount = readCount;
	}

	public Boolean getAttachmentsFlag() {
		return attachmentsFlag;
	}

	public void setAttachmentsFlag(Boolean attachmentsFlag) {
		this.attachmentsFlag = attachmentsFlag;
	}

	/**
	 * Returns the object as it was set; it can be null while typeId holds a value, since nothing
	 * here derives one from the other.
	 */
	public NewsType getType() {
		return type;
	}

	public void setType(NewsType type) {
		this.type = type;
	}

	/**
	 * Checks for null before unboxing: null and FALSE give false, and TRUE gives true, so callers
	 * need no null test of their own.
	 */
	public boolean isDeletedFlag() {
		return deletedFlag != null && deletedFlag;
	}

	public void setDeletedFlag(Boolean deletedFlag) {
		this.deletedFlag = deletedFlag;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	/**
	 * Returns the stored Boolean, so an unset value comes back null; unboxing that into a boolean
	 * throws NullPointerException.
	 */
	public Boolean getMessagePermit() {
		return messagePermit;
	}

	public void setMessagePermit(Boolean messagePermit) {
		this.messagePermit = messagePermit;
	}

	public Long getPublishUserId() {
		return publishUserId;
	}

	public void setPublishUserId(Long publishUserId) {
		this.publishUserId = publishUserId;
	}

	/**
	 * Stored as given and not read from type.
	 */
	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getShowPublishName() {
		return showPublishName;
	}

	public void setShowPublishName(String showPublishName) {
		this.showPublishName = showPublishName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * Same null-to-false rule as isDeletedFlag; showPublishName is stored whatever this flag says.
	 */
	public boolean isShowPublishUserFlag() {
		return showPublishUserFlag != null && showPublishUserFlag;
	}

	public void setShowPublishUserFlag(Boolean showPublishUserFlag) {
		this.showPublishUserFlag = showPublishUserFlag;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public Integer getPraiseSum() {
		return praiseSum;
	}

	public void setPraiseSum(Integer praiseSum) {
		this.praiseSum = praiseSum;
	}

	public Boolean getShareWeixin() {
		return shareWeixin;
	}

	public void setShareWeixin(Boolean shareWeixin) {
		this.shareWeixin = shareWeixin;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getExt4() {
		return ext4;
	}

	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}

	public String getExt5() {
		return ext5;
	}

	public void setExt5(String ext5) {
		this.ext5 = ext5;
	}

	/**
	 * Null counts as false, as in isDeletedFlag.
	 */
	public boolean isFocusNews() {
		return focusNews != null && focusNews;
	}

	public void setFocusNews(Boolean focusNews) {
		this.focusNews = focusNews;
	}

	/**
	 * Like getMessagePermit, this may return null.
	 */
	public Boolean getCommentPermit() {
		return commentPermit;
	}

	public void setCommentPermit(Boolean commentPermit) {
		this.commentPermit = commentPermit;
	}

	/**
	 * Null counts as false; the flag is not checked against imageId or imgUrl, which are set on
	 * their own.
	 */
	public boolean isImageNews() {
		return imageNews != null && imageNews;
	}

	public void setImageNews(Boolean imageNews) {
		this.imageNews = imageNews;
	}

	public Long getImageId() {
		return imageId;
	}

	public void setImageId(Long imageId) {
		this.imageId = imageId;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getPublishDepartmentName() {
		return publishDepartmentName;
	}

	public void setPublishDepartmentName(String publishDepartmentName) {
		this.publishDepartmentName = publishDepartmentName;
	}

	public Long getPublishDepartmentId() {
		return publishDepartmentId;
	}

	public void setPublishDepartmentId(Long publishDepartmentId) {
		this.publishDepartmentId = publishDepartmentId;
	}

	/**
	 * May return null; unlike the four is-getters, no default is applied.
	 */
	public Boolean getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(Boolean readFlag) {
		this.readFlag = readFlag;
	}

	public Byte getTopNumberOrder() {
		return topNumberOrder;
	}

	public void setTopNumberOrder(Byte topNumberOrder) {
		this.topNumberOrder = topNumberOrder;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Date getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
	}

	public Long getAuditUserId() {
		return auditUserId;
	}

	public void setAuditUserId(Long auditUserId) {
		this.auditUserId = auditUserId;
	}

	public Byte getTopOrder() {
		return topOrder;
	}

	public void setTopOrder(Byte topOrder) {
		this.topOrder = topOrder;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * An Integer that may be null; nothing here keeps it equal to a count of replies or updates
	 * replyTime along with it.
	 */
	public Integer getReplyNumber() {
		return replyNumber;
	}

	public void setReplyNumber(Integer replyNumber) {
		this.replyNumber = replyNumber;
	}

	public Date getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(Date replyTime) {
		this.replyTime = replyTime;
	}

	public Integer getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(Integer spaceType) {
		this.spaceType = spaceType;
	}
}
