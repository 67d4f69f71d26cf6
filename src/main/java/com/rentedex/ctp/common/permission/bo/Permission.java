package com.rentedex.ctp.common.permission.bo;

/** A node permission (policy) of a flow: its name (the policy id) and its label. */
public class Permission {

	private String name;

	private String label;

	public Permission(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}
}
