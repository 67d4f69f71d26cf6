/*
 * Serializable holder of eight raw List fields, owner, department, role, post, deniAccess,
 * account, project and level, each with a plain getter and setter. Lists are kept by reference,
 * not copied, so changes a caller makes after setting show through the getter. Unset fields are
 * null, and this class does not fix the element types.
 */
package com.rentedex.v3x.index.share.datamodel;

import java.io.Serializable;
import java.util.List;

public class AuthorizationInfo implements Serializable {

	private static final long serialVersionUID = -7127027903633976329L;

	private List owner; // 所有者

	private List department; // 部门

	private List role; // 角色

	private List post; // 岗位
	
	private List deniAccess;//排除不可见
	
	private List account;
	
	private List project;

	private List level;

	public List getAccount() {
		return account;
	}

	public void setAccount(List account) {
		this.account = account;
	}

	public List getDeniAccess() {
		return deniAccess;
	}

	public void setDeniAccess(List deniAccess) {
		this.deniAccess = deniAccess;
	}

	public List getDepartment() {
		return department;
	}

	public void setDepartment(List department) {
		this.department = department;
	}

	public List getOwner() {
		return owner;
	}

	public void setOwner(List owner) {
		this.owner = owner;
	}

	public List getRole() {
		return role;
	}

	public void setRole(List role) {
		this.role = role;
	}

	public List getPost() {
		return post;
	}

	public void setPost(List post) {
		this.post = post;
	}

	public List getLevel() {
		return this.level;
	}

	public void setLevel(List level) {
		this.level = level;
	}

	public List getProject() {
		return project;
	}

	public void setProject(List project) {
		this.project = project;
	}


}
