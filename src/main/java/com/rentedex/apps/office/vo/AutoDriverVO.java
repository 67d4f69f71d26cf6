/*
 * Holds one driver row for a page as plain properties. The driver is identified by member type and
 * id and has several name fields, plus a phone number and the licence's receive date, type and
 * validity dates. Each getter returns exactly what its setter stored, with no checks or
 * conversion.
 */
package com.rentedex.apps.office.vo;

/**
 * 驾驶员页面数据
 */
public class AutoDriverVO {

	private Long id;
	private Integer memberType;
	/**
	 * memberTypeName is set separately from memberType, and nothing here derives one from the
	 * other.
	 */
	private String memberTypeName;
	private Long memberId;
	private String memberName;
	/**
	 * Each name field is set on its own and kept independent, so a caller that changes memberName
	 * must update the other name fields itself.
	 */
	private String memberNameShow;
	private String systemMemberName;
	private String systemMemberName_txt;
	private String phoneNumber;
	/**
	 * The three dates are kept as text, so their format and parsing are up to whoever fills the
	 * object. Nothing here compares the start date with the end date.
	 */
	private String receiveDate;
	private String licenseType;
	private String validStartDate;
	private String validEndDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getMemberType() {
		return memberType;
	}

	public void setMemberType(Integer memberType) {
		this.memberType = memberType;
	}

	public String getMemberTypeName() {
		return memberTypeName;
	}

	public void setMemberTypeName(String memberTypeName) {
		this.memberTypeName = memberTypeName;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberNameShow() {
		return memberNameShow;
	}

	public void setMemberNameShow(String memberNameShow) {
		this.memberNameShow = memberNameShow;
	}

	public String getSystemMemberName() {
		return systemMemberName;
	}

	public void setSystemMemberName(String systemMemberName) {
		this.systemMemberName = systemMemberName;
	}

	public String getSystemMemberName_txt() {
		return systemMemberName_txt;
	}

	public void setSystemMemberName_txt(String systemMemberName_txt) {
		this.systemMemberName_txt = systemMemberName_txt;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	public String getValidStartDate() {
		return validStartDate;
	}

	public void setValidStartDate(String validStartDate) {
		this.validStartDate = validStartDate;
	}

	public String getValidEndDate() {
		return validEndDate;
	}

	public void setValidEndDate(String validEndDate) {
		this.validEndDate = validEndDate;
	}
}
