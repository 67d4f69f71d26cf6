package com.rentedex.v3x.project.domain;

import com.rentedex.ctp.common.po.BasePO;

/** A type of projects, defined by an account (1: the group). */
public class ProjectType extends BasePO {

	private static final long serialVersionUID = 1L;

	private String name;
	private Long accountId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
}
