/*
 * Holds one row of the vehicle list and also serves as the Comparator that orders such rows by
 * state. A row carries the vehicle's details, the person it is tied to (member type, id, name and
 * phone) and a state. Any instance can act as the comparator, because compare reads only its two
 * arguments and never the instance's own fields.
 */
package com.rentedex.apps.office.vo;

import java.util.Comparator;

/**
 * 可申请车辆列表行，按使用状态排序（空闲在前）
 */
public class AutoChackVO implements Comparator<AutoChackVO> {

	private Long id;
	private String autoNum;
	private String autoType;
	private String category;
	private String autoBrand;
	private String autoModel;
	private Long autoImage;
	private Integer autoPernum;
	private Long accountId;
	private Integer memberType;
	private Long memberId;
	private String memberName;
	private String phoneNumber;
	private Integer state;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAutoNum() {
		return autoNum;
	}

	public void setAutoNum(String autoNum) {
		this.autoNum = autoNum;
	}

	public String getAutoType() {
		return autoType;
	}

	public void setAutoType(String autoType) {
		this.autoType = autoType;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAutoBrand() {
		return autoBrand;
	}

	public void setAutoBrand(String autoBrand) {
		this.autoBrand = autoBrand;
	}

	public String getAutoModel() {
		return autoModel;
	}

	public void setAutoModel(String autoModel) {
		this.autoModel = autoModel;
	}

	public Long getAutoImage() {
		return autoImage;
	}

	public void setAutoImage(Long autoImage) {
		this.autoImage = autoImage;
	}

	public Integer getAutoPernum() {
		return autoPernum;
	}

	public void setAutoPernum(Integer autoPernum) {
		this.autoPernum = autoPernum;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getMemberType() {
		return memberType;
	}

	public void setMemberType(Integer memberType) {
		this.memberType = memberType;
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

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	/** 状态值小的在前，无状态的在后 */
	public int compare(AutoChackVO o1, AutoChackVO o2) {
		// A null state counts as Integer.MAX_VALUE, so rows without a state sort last, and a real
		// state of Integer.MAX_VALUE ties with them. Example: states 2, null, 0 sort to 0, 2,
		// null.
		int s1 = o1.getState() == null ? Integer.MAX_VALUE : o1.getState();
		int s2 = o2.getState() == null ? Integer.MAX_VALUE : o2.getState();
		// The states are compared directly rather than subtracted, so values far apart cannot
		// overflow the int result. Equal states give 0, which leaves their relative order to the
		// sort.
		return s1 < s2 ? -1 : (s1 == s2 ? 0 : 1);
	}
}
