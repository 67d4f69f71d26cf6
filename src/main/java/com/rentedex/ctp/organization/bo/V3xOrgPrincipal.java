package com.rentedex.ctp.organization.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * A member's login account as the callers of the newer organization API handle it: the member, its
 * login name and password, and when the password expires. A member hands its own out
 * (V3xOrgMember.getV3xOrgPrincipal) and reads its login name and password from the one it holds;
 * PrincipalManager.update stores it.
 */
public class V3xOrgPrincipal implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long memberId;
	private String loginName;
	private String password;
	private Date expiration_date;

	public V3xOrgPrincipal(Long memberId, String loginName, String password) {
		this.memberId = memberId;
		this.loginName = loginName;
		this.password = password;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getExpiration_date() {
		return expiration_date;
	}

	public void setExpiration_date(Date expiration_date) {
		this.expiration_date = expiration_date;
	}
}
