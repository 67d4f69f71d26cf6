package com.rentedex.v3x.office.admin.domain;

import java.io.Serializable;

/**
 * An office administrator setting: the administrator of a model for a department (the key), the
 * account he belongs to and the account (domain) of the department.
 */
public class MAdminSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	private MAdminSettingId id;
	private Long accountId;
	private Long domainId;

	public MAdminSettingId getId() {
		return id;
	}

	public void setId(MAdminSettingId id) {
		this.id = id;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}
}
