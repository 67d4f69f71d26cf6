package com.rentedex.v3x.addressbook.domain;

import com.rentedex.ctp.common.po.BasePO;

/**
 * The address book settings of an account: who may see its members (scope and the ids in it) and
 * which of their contact details are kept back (kind, choice and the ids it applies to).
 */
public class AddressBookSet extends BasePO {
	private static final long serialVersionUID = 1L;

	private Long accountId;
	private Integer viewScope;
	private String viewScopeIds;
	private Integer keyInfoType;
	private Integer keyInfo;
	private String keyInfoIds;

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getViewScope() {
		return viewScope;
	}

	public void setViewScope(Integer viewScope) {
		this.viewScope = viewScope;
	}

	public String getViewScopeIds() {
		return viewScopeIds;
	}

	public void setViewScopeIds(String viewScopeIds) {
		this.viewScopeIds = viewScopeIds;
	}

	public Integer getKeyInfoType() {
		return keyInfoType;
	}

	public void setKeyInfoType(Integer keyInfoType) {
		this.keyInfoType = keyInfoType;
	}

	public Integer getKeyInfo() {
		return keyInfo;
	}

	public void setKeyInfo(Integer keyInfo) {
		this.keyInfo = keyInfo;
	}

	public String getKeyInfoIds() {
		return keyInfoIds;
	}

	public void setKeyInfoIds(String keyInfoIds) {
		this.keyInfoIds = keyInfoIds;
	}
}
