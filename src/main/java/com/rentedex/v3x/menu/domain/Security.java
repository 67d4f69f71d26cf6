package com.rentedex.v3x.menu.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A security template: a named set of menus that members are given. Its menu ids are stored as
 * SecurityMenu rows; MenuManagerImpl puts them in when it loads.
 */
public class Security extends BaseModel {

	private static final long serialVersionUID = 5112305620376463412L;

	/** Built in or defined by an administrator; stored as the ordinal. */
	public enum TYPE {
		system, userDefined
	}

	/** Stored as the ordinal; only an enabled template gives its menus. */
	public enum STATE {
		disabled, enabled
	}

	private String name;

	private int type;

	private int state;

	private String description;

	private Boolean isDefault = Boolean.FALSE;

	private Date createDate;

	private Date updateDate;

	private List<Long> menuIds = new ArrayList<Long>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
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

	public List<Long> getMenuIds() {
		return menuIds;
	}

	public void addMenuIds(Long menuId) {
		menuIds.add(menuId);
	}

	public boolean isAvailable() {
		return state == STATE.enabled.ordinal();
	}
}
