/*
 * Holds a bulletin type: its account, its space type, its managers both as id text and as a set of
 * BulTypeManagers, its audit settings and a sort number. compareTo orders types by that number,
 * and clone returns what the superclass clone gives.
 */
package com.rentedex.v3x.bulletin.domain;

import com.rentedex.v3x.common.domain.BaseModel;
import java.util.Date;
import java.util.Set;

public class BulType extends BaseModel implements Comparable<BulType>, Cloneable {
	private Long accountId;
	/**
	 * Nothing here keeps this text and bulTypeManagers in step; each setter changes only one of
	 * them.
	 */
	private String managerUserIds;
	private String typeName;
	private Integer usedFlag;
	private Integer spaceType;
	private Date updateDate;
	private Long updateUser;
	private Long auditUser;
	private Boolean auditFlag;
	private Integer sort;
	private Set<BulTypeManagers> bulTypeManagers;

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getManagerUserIds() {
		return managerUserIds;
	}

	public void setManagerUserIds(String managerUserIds) {
		this.managerUserIds = managerUserIds;
	}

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

	public Integer getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(Integer spaceType) {
		this.spaceType = spaceType;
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
	 * A null audit flag reads as false; setAuditFlag(null) still stores null.
	 */
	public boolean isAuditFlag() {
		return auditFlag != null && auditFlag;
	}

	public void setAuditFlag(Boolean auditFlag) {
		this.auditFlag = auditFlag;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	/** Boards sort ascending by their order number; one without a number comes first. */
	public int compareTo(BulType o) {
		if (sort == null || o.sort == null) {
			// Null comes first. If only this sort is null the result is -1, if only the other's is
			// null it is 1, and if both are null it is 0. So sorts 3, null and 1 order as null, 1,
			// 3.
			return sort == null ? (o.sort == null ? 0 : -1) : 1;
		}
		// When both are present, Integer.compareTo orders them ascending, so equal numbers compare
		// as 0.
		return sort.compareTo(o.sort);
	}

	/** The board's writers and managers (BulTypeManagers, told apart by ext1). */
	public Set<BulTypeManagers> getBulTypeManagers() {
		return bulTypeManagers;
	}

	public void setBulTypeManagers(Set<BulTypeManagers> bulTypeManagers) {
		this.bulTypeManagers = bulTypeManagers;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
