package com.rentedex.v3x.menu.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * A menu that the holders of a role (by role name) may access.
 */
public class RoleMenu extends BaseModel {

	private static final long serialVersionUID = 2871402377003938170L;

	private String roleName;

	private Long menuId;

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public Long getMenuId() {
		return menuId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}
}
