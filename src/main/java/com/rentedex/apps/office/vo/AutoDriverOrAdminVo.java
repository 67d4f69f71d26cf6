/*
 * Pairs a person's id with a display name. The constructor takes both values, and the setters can
 * change either one afterwards.
 */
package com.rentedex.apps.office.vo;

/**
 * 驾驶员或车辆管理员
 */
public class AutoDriverOrAdminVo {

	private Long id;
	private String name;

	public AutoDriverOrAdminVo(Long id, String name) {
		this.id = id;
		this.name = name;
	}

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
}
