/*
 * Carries one equipment house to a page as an ID plus plain strings: the name, the manager and
 * manager text, and the scope and scope name.
 */
package com.rentedex.apps.office.vo;

/**
 * 设备库页面数据
 */
public class AssetHouseVO {

	private Long id;
	private String name;
	/**
	 * manager and managertxt are separate fields, and neither is derived from the other here, so
	 * both must be set.
	 */
	private String manager;
	private String managertxt;
	/**
	 * scope and scopeName are likewise independent, so each must be set on its own.
	 */
	private String scope;
	private String scopeName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public String getManagertxt() {
		return managertxt;
	}

	public void setManagertxt(String managertxt) {
		this.managertxt = managertxt;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getScopeName() {
		return scopeName;
	}

	public void setScopeName(String scopeName) {
		this.scopeName = scopeName;
	}
}
