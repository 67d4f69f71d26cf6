/*
 * Holds one member's contact details as plain bean properties, each read and written through its
 * own getter and setter with no checks or conversion. Every field is an object type, so any field
 * left unset stays null.
 */
package com.rentedex.ctp.rest.bo;

/** A member's card in the address book that the REST interface answers with. */
public class MemberContactInfo {

	/**
	 * A Long rather than a long, so a card built without an id keeps null, not 0.
	 */
	private Long id;
	private String name;
	private String code;
	private String accountName;
	private String deptName;
	private String postName;
	private String address;
	private String email;
	private String officePhone;
	/**
	 * Written all in lower case, so the bean property is named postalcode, not postalCode.
	 */
	private String postalcode;
	/**
	 * Kept apart from officePhone; the two numbers are stored and returned independently.
	 */
	private String telephone;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
