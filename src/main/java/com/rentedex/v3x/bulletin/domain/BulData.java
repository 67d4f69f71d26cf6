/*
 * Carries one bulletin with its type, dates, author and publisher, audit result, publish scope and
 * display text. BulBodyDaoImpl saves its content and dataFormat as a BulBody under this bulletin's
 * id. BulPublishScopeDaoImpl splits publishScope into one row per entity. The other fields are
 * plain values with no link kept between them.
 */
package com.rentedex.v3x.bulletin.domain;

import com.rentedex.v3x.common.domain.BaseModel;
import java.util.Date;

public class BulData extends BaseModel {
	/**
	 * Null until set; nothing here counts reads.
	 */
	private Integer readCount;
	/**
	 * Both type and typeId are held. setType does not change typeId, nor does setTypeId change
	 * type, and nothing here keeps them the same.
	 */
	private BulType type;
	private Date createDate;
	private Date updateDate;
	private Date publishDate;
	/**
	 * A Byte, so the top order runs from -128 to 127.
	 */
	private Byte topOrder;
	private Long publishDepartmentId;
	private String title;
	/**
	 * BulBodyDaoImpl.saveBody copies this into the body row, together with dataFormat as the body
	 * type.
	 */
	private String content;
	private String dataFormat;
	private Long createUser;
	private Long typeId;
	/**
	 * BulPublishScopeDaoImpl reads this through Strings.getSelectPeopleElements. Each parsed
	 * entity's second element goes through Long.valueOf, so it must be a number.
	 */
	private String publishScope;
	private Long accountId;
	/**
	 * Starts FALSE, while every other Boolean field here starts null.
	 */
	private Boolean attachmentsFlag = Boolean.FALSE;
	private Integer state;
	/**
	 * May hold null; isDeletedFlag reads null as false.
	 */
	private Boolean deletedFlag;
	private Long auditUserId;
	private Date auditDate;
	private String auditAdvice;
	private String ext4;
	private Boolean showPublishUserFlag;
	private String writePublish;
	private Integer publishChoose;
	private Long publishUserId;
	private String showPublishName;
	/**
	 * Held apart from type, so it need not equal the type's own typeName.
	 */
	private String typeName;
	private String ext5;
	/**
	 * Text kept beside publishDate; setPublishDate does not update it.
	 */
	private String publishDateFormat;
	/**
	 * getReadFlag returns this as stored, null included, unlike the is-getters of deletedFlag and
	 * showPublishUserFlag.
	 */
	private Boolean readFlag;
	private String ext2;
	private String ext1;
	/**
	 * Held apart from publishDepartmentId; nothing here derives one from the other.
	 */
	private String publishDeptName;
	private String contentName;
	private String stringId;
	/**
	 * Like showPublishName, plain text that this class does not derive from publishUserId.
	 */
	private String publishMemberName;
	/**
	 * An Integer here, while ArticleModel holds its space type as a String.
	 */
	private Integer spaceType;

	public Integer getReadCount() {
		return readCount;
	}

	public void setReadCount(Integer readCount) {
		this.readCount = readCount;
	}

	public BulType getType() {
		return type;
	}

	public void setType(BulType type) {
		this.type = type;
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

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	public Byte getTopOrder() {
		return topOrder;
	}

	public void setTopOrder(Byte topOrder) {
		this.topOrder = topOrder;
	}

	public Long getPublishDepartmentId() {
		return publishDepartmentId;
	}

	public void setPublishDepartmentId(Long publishDepartmentId) {
		this.publishDepartmentId = publishDepartmentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Long getTypeId() {
		return typeId;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

	public String getPublishScope() {
		return publishScope;
	}

	public void setPublishScope(String publishScope) {
		this.publishScope = publishScope;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Boolean getAttachmentsFlag() {
		return attachmentsFlag;
	}

	public void setAttachmentsFlag(Boolean attachmentsFlag) {
		this.attachmentsFlag = attachmentsFlag;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	/**
	 * Null and false both give false, so callers get a plain boolean. setDeletedFlag(null) still
	 * stores null.
	 */
	public boolean isDeletedFlag() {
		return deletedFlag != null && deletedFlag;
	}

	public void setDeletedFlag(Boolean deletedFlag) {
		this.deletedFlag = deletedFlag;
	}

	public Long getAuditUserId() {
		return auditUserId;
	}

	public void setAuditUserId(Long auditUserId) {
		this.auditUserId = auditUserId;
	}

	public Date getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
	}

	public String getAuditAdvice() {
		return auditAdvice;
	}

	public void setAuditAdvice(String auditAdvice) {
		this.auditAdvice = auditAdvice;
	}

	public String getExt4() {
		return ext4;
	}

	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}

	/**
	 * Reads null as false, the same way isDeletedFlag does.
	 */
	public boolean isShowPublishUserFlag() {
		return showPublishUserFlag != null && showPublishUserFlag;
	}

	public void setShowPublishUserFlag(Boolean showPublishUserFlag) {
		this.showPublishUserFlag = showPublishUserFlag;
	}

	public String getWritePublish() {
		return writePublish;
	}

	public void setWritePublish(String writePublish) {
		this.writePublish = writePublish;
	}

	public Integer getPublishChoose() {
		return publishChoose;
	}

	public void setPublishChoose(Integer publishChoose) {
		this.publishChoose = publishChoose;
	}

	public Long getPublishUserId() {
		return publishUserId;
	}

	public void setPublishUserId(Long publishUserId) {
		this.publishUserId = publishUserId;
	}

	public String getShowPublishName() {
		return showPublishName;
	}

	public void setShowPublishName(String showPublishName) {
		this.showPublishName = showPublishName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getExt5() {
		return ext5;
	}

	public void setExt5(String ext5) {
		this.ext5 = ext5;
	}

	public String getPublishDateFormat() {
		return publishDateFormat;
	}

	public void setPublishDateFormat(String publishDateFormat) {
		this.publishDateFormat = publishDateFormat;
	}

	public Boolean getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(Boolean readFlag) {
		this.readFlag = readFlag;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getPublishDeptName() {
		return publishDeptName;
	}

	public void setPublishDeptName(String publishDeptName) {
		this.publishDeptName = publishDeptName;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getStringId() {
		return stringId;
	}

	public void setStringId(String stringId) {
		this.stringId = stringId;
	}

	public String getPublishMemberName() {
		return publishMemberName;
	}

	public void setPublishMemberName(String publishMemberName) {
		this.publishMemberName = publishMemberName;
	}

	public Integer getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(Integer spaceType) {
		this.spaceType = spaceType;
	}
}
