/*
 * Serves as the abstract base for office storage houses, such as equipment and supply houses. Each
 * house gets a name, a manager list, a state, and the creation, update and unit fields. Managers
 * are kept as a single comma-separated string of person IDs, and getManagerList parses that string
 * into a set on each call.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 综合办公的库：设备库、用品库各在自己的表中
 */
public abstract class OfficeHousePO extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 库名称 */
	private String name;
	/** 管理员，人员ID以逗号分隔 */
	private String manager;
	/** 状态 */
	private Integer state;
	/** 创建时间 */
	private Date createDate;
	/** 创建人 */
	private Long createUser;
	/** 修改时间 */
	private Date updateDate;
	/** 修改人 */
	private Long updateUser;
	/** 单位ID */
	private Long accountId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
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

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	/** 管理员人员ID */
	public Set<Long> getManagerList() {
		// Builds a new set on every call, so changing the returned set does not alter the manager
		// string. A null or blank manager string gives an empty set.
		Set<Long> managerIds = new HashSet<Long>();
		if (Strings.isNotBlank(this.manager)) {
			// Each part goes to Long.valueOf untrimmed, so "1, 2" throws NumberFormatException on
			// " 2", as does the empty part in "1,,2". Duplicates such as "3,3" collapse into one
			// entry.
			for (String userId : this.manager.split(",")) {
				managerIds.add(Long.valueOf(userId));
			}
		}
		return managerIds;
	}
}
