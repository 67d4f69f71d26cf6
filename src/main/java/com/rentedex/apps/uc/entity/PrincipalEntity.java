/*
 * Carries one member's login as text: member id, login name, password, enable flag and two times.
 * S2SManagerImpl builds these with ToEntity.principalToEntity and sends them before the members
 * themselves.
 */
package com.rentedex.apps.uc.entity;

/**
 * A member's login as the UC server takes it; every value is text.
 */
public class PrincipalEntity {

	private String member_id;
	private String login_name;
	/**
	 * Held as plain text in memory and returned as is by its getter; this class applies no hashing
	 * or masking.
	 */
	private String passWord;
	private String is_enable;
	private String create_time;
	private String update_time;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getIs_enable() {
		return is_enable;
	}

	public void setIs_enable(String is_enable) {
		this.is_enable = is_enable;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
