/*
 * Maps a news type row, the category that news items are published under. NewsDataManagerImpl
 * reads its usedFlag, spaceType, accountId and outterPermit to decide who may read a type's news.
 * NewsTypeManagerImpl queries types by those same fields and by auditUser.
 */
package com.rentedex.v3x.news.domain;

import com.rentedex.v3x.common.domain.BaseModel;
import java.util.Date;
import java.util.Set;

public class NewsType extends BaseModel implements Cloneable {
	private String typeName;
	/**
	 * 1 marks a type in use and 2 one set aside; only types with 1 appear in the readable-news
	 * queries and the in-use type lists.
	 */
	private Integer usedFlag;
	private Boolean outterPermit;
	private Integer spaceType;
	/**
	 * For an account type this is the account's id; for a department or custom space type it is
	 * the space's id, which is also the type's own id.
	 */
	private Long accountId;
	private Boolean commentPermit;
	private String managerUserIds;
	private Date updateDate;
	private Long updateUser;
	private Long auditUser;
	private Boolean auditFlag;
	private Set<NewsTypeManagers> newsTypeManagers;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public Integer getUsedFlag() {
		return usedFlag;
	}

	public void setUsedFlag(Integer usedFlag) {
		this.usedFlag = usedFlag;
	}

	public Boolean getOutterPermit() {
		return outterPermit;
	}

	public void setOutterPermit(Boolean outterPermit) {
		this.outterPermit = outterPermit;
	}

	public Integer getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(Integer spaceType) {
		this.spaceType = spaceType;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Boolean getCommentPermit() {
		return commentPermit;
	}

	public void setCommentPermit(Boolean commentPermit) {
		this.commentPermit = commentPermit;
	}

	public String getManagerUserIds() {
		return managerUserIds;
	}

	public void setManagerUserIds(String managerUserIds) {
		this.managerUserIds = managerUserIds;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Long getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}

	public Long getAuditUser() {
		return auditUser;
	}

	public void setAuditUser(Long auditUser) {
		this.auditUser = auditUser;
	}

	/**
	 * A flag that was never set reads as false here instead of failing when unboxed: null gives
	 * false, and TRUE gives true.
	 */
	public boolean isAuditFlag() {
		return auditFlag != null && auditFlag;
	}

	public void setAuditFlag(Boolean auditFlag) {
		this.auditFlag = auditFlag;
	}

	/** The type's writers and managers (NewsTypeManagers, told apart by ext1). */
	public Set<NewsTypeManagers> getNewsTypeManagers() {
		return newsTypeManagers;
	}

	public void setNewsTypeManagers(Set<NewsTypeManagers> newsTypeManagers) {
		this.newsTypeManagers = newsTypeManagers;
	}

	/**
	 * Object.clone makes a shallow copy, so the copy shares the same newsTypeManagers set and
	 * updateDate object; changing the contents of either affects both.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
