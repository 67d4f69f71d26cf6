/*
 * Mutable holder for one news item's display data. Fields are filled through setters and read back
 * through getters, with no validation or copying. The only computed values are three attachment
 * counts, derived from attachmentList on each call rather than stored, so they always follow the
 * list last set. Several flags and the lock state start with non-null defaults, while most other
 * wrapper fields stay null until set.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class NewsDataH5Vo {
	private Long id;//id
	private String title;//标题
	private String showPublishName;//发布人
	private Date createDate;//创建时间
	private String typeName;//分类名称
	private List<Attachment> attachmentList;//附件list
	private String dataFormat;//超文本显示
	private String content;//正文
	private String spaceType;//显示在那个板块
	private Boolean stateFlag; //是否是审核中状态
	private Integer readCount; //阅读次数
	private String prise; //首个赞的用户名称
	private Integer priseCount;//点赞次数
	private Boolean shareWeixin;//是否分享到微信
	private String keyWords;
	private String brief;
	private Long newsTypeId;//新闻分类id
	private Long createUserId;
	private Boolean replyFlag;//是否评论过


	/**
	 * Primitive, so it reads 0 when never set, unlike the wrapper fields beside it, which read
	 * null.
	 */
	private int imageFlag;
	private String imageUrl;


	private String ext5;
	private Boolean fromDoc;
	private Integer state;
	private Boolean readFlag;
	/**
	 * Starts as false rather than null, so getAttachmentsFlag has a value even if the setter is
	 * never called; passing null to the setter can still make it null.
	 */
	private Boolean attachmentsFlag = false;
	private String stringId;

	private String publishTime;
	/**
	 * Primitive boolean that defaults to false; it is read through isFocusNews rather than a
	 * get-prefixed accessor.
	 */
	private boolean focusNews;
	private Integer commentNumber;
	private String updateDate;
	private Integer subState;
	/**
	 * Defaults to 0, so an item whose lock data was never set still reports a numeric lock state
	 * instead of null.
	 */
	private Integer lockState = 0;

	private String lockMember;
	/**
	 * The accessors are getFav and setFav, so under JavaBeans naming the property is fav, not
	 * isFav.
	 */
	private Boolean isFav = false;
	private Boolean hasDoc = false;
	private String shareFrom;
	private String shareTime;

	private Integer topNumberOrder;
	/**
	 * Raw List, so element types are not checked when the list is set or read.
	 */
	private List hotReplyList;

	private Boolean allowOfficeTrans = false;

	/**
	 * The same map reference is stored and returned, so changes a caller makes to it after setting
	 * or getting are visible through this object.
	 */
	private Map<String, Object> waterMarkMap;

	public String getShareFrom() {
		return shareFrom;
	}

	public void setShareFrom(String shareFrom) {
		this.shareFrom = shareFrom;
	}

	public String getShareTime() {
		return shareTime;
	}

	public void setShareTime(String shareTime) {
		this.shareTime = shareTime;
	}

	public String getLockMember() {
		return lockMember;
	}

	public void setLockMember(String lockMember) {
		this.lockMember = lockMember;
	}

	public Integer getLockState() {
		return lockState;
	}

	public void setLockState(Integer lockState) {
		this.lockState = lockState;
	}

	public Integer getSubState() {
		return subState;
	}

	public void setSubState(Integer subState) {
		this.subState = subState;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public boolean isFocusNews() {
		return focusNews;
	}

	public void setFocusNews(boolean focusNews) {
		this.focusNews = focusNews;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getStringId() {
		return stringId;
	}

	public void setStringId(String stringId) {
		this.stringId = stringId;
	}

	public Boolean getAttachmentsFlag() {
		return attachmentsFlag;
	}

	public void setAttachmentsFlag(Boolean attachmentsFlag) {
		this.attachmentsFlag = attachmentsFlag;
	}

	public Boolean getReadFlag() {
		return this.readFlag;
	}

	public void setReadFlag(Boolean readFlag) {
		this.readFlag = readFlag;
	}

	public Integer getState() {
		return this.state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Boolean getFromDoc() {
		return this.fromDoc;
	}

	public void setFromDoc(Boolean fromDoc) {
		this.fromDoc = fromDoc;
	}

	public String getExt5() {
		return ext5;
	}

	public void setExt5(String ext5) {
		this.ext5 = ext5;
	}

	public Boolean getShareWeixin() {
		return shareWeixin;
	}

	public void setShareWeixin(Boolean shareWeixin) {
		this.shareWeixin = shareWeixin;
	}

	public int getImageFlag() {
		return imageFlag;
	}

	public void setImageFlag(int imageFlag) {
		this.imageFlag = imageFlag;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Boolean getReplyFlag() {
		return replyFlag;
	}

	public void setReplyFlag(Boolean replyFlag) {
		this.replyFlag = replyFlag;
	}

	public String getPrise() {
		return prise;
	}

	public void setPrise(String prise) {
		this.prise = prise;
	}

	public Long getNewsTypeId() {
		return newsTypeId;
	}

	public void setNewsTypeId(Long newsTypeId) {
		this.newsTypeId = newsTypeId;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Returns the stored list itself; the counting methods below read this same list, so adding or
	 * removing entries through it changes their results.
	 */
	public List<Attachment> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<Attachment> attachmentList) {
		this.attachmentList = attachmentList;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(String spaceType) {
		this.spaceType = spaceType;
	}

	public Boolean getStateFlag() {
		return stateFlag;
	}

	public void setStateFlag(Boolean stateFlag) {
		this.stateFlag = stateFlag;
	}

	public Integer getReadCount() {
		return readCount;
	}

	public void setReadCount(Integer readCount) {
		this.readCount = readCount;
	}

	public Integer getPriseCount() {
		return priseCount;
	}

	public void setPriseCount(Integer priseCount) {
		this.priseCount = priseCount;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	/**
	 * Stays 0 when Strings.isNotEmpty rejects the list, otherwise takes its size; a list of 4
	 * attachments gives 4.
	 */
	public int getAttachmentCount() {
		int ret = 0;
		if (Strings.isNotEmpty(attachmentList)) {
			ret = attachmentList.size();
		}
		return ret;
	}

	/**
	 * Uses the same guard as getAttachmentCount, returning 0 when the list is rejected, then walks
	 * every entry once.
	 */
	public int getFileAttachmentCount() { // 文件附件数
		int ret = 0;
		if (Strings.isNotEmpty(attachmentList)) {
			for (Attachment a : attachmentList) {
				// Matches the stored numeric type against the ordinal of FILE, so the result
				// depends on the declaration order of Constants.ATTACHMENT_TYPE; reordering that
				// enum changes which attachments count as files.
				if (a.getType() == Constants.ATTACHMENT_TYPE.FILE.ordinal()) {
					ret++;
				}
			}
		}
		return ret;
	}

	/**
	 * Every attachment that is not of FILE type counts here: with 5 attachments of which 3 are
	 * files, this returns 5 - 3 = 2. The list is walked twice, once for each count.
	 */
	public int getAssAttachmentCount() { // 关联文档数
		return getAttachmentCount() - getFileAttachmentCount();
	}

	public Integer getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(Integer commentNumber) {
		this.commentNumber = commentNumber;
	}

	/**
	 * Returns false when never set, because the field starts as false.
	 */
	public Boolean getFav() {
		return isFav;
	}

	public void setFav(Boolean fav) {
		isFav = fav;
	}

	/**
	 * Returns false when never set, because the field starts as false.
	 */
	public Boolean getHasDoc() {
		return hasDoc;
	}

	public void setHasDoc(Boolean hasDoc) {
		this.hasDoc = hasDoc;
	}

	public Map<String, Object> getWaterMarkMap() {
		return waterMarkMap;
	}

	public void setWaterMarkMap(Map<String, Object> waterMarkMap) {
		this.waterMarkMap = waterMarkMap;
	}


	/**
	 * Stored as given; null is accepted.
	 */
	public void setTopNumberOrder(Integer topNumberOrder) {
		this.topNumberOrder = topNumberOrder;
	}

	public Integer getTopNumberOrder() {
		return topNumberOrder;
	}

	/**
	 * 热点评论列表
	 */

	public List getHotReplyList() {
		// Hands back the raw list as stored, so callers must cast its elements themselves.
		return hotReplyList;
	}

	public void setHotReplyList(List hotReplyList) {
		this.hotReplyList = hotReplyList;
	}

	/**
	 * 是否允许附件转换
	 */
	public Boolean getAllowOfficeTrans() {
		// Returns false when never set, because the field starts as false; a null passed to the
		// setter is returned as null.
		return allowOfficeTrans;
	}

	public void setAllowOfficeTrans(Boolean allowOfficeTrans) {
		this.allowOfficeTrans = allowOfficeTrans;
	}
}
