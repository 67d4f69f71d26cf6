/*
 * Holds one vehicle driver: whether the person is inside or outside the system, their member id,
 * name and phone, the licence type with its receipt date and validity window, a numeric state, and
 * audit fields for creator, updater, account and timestamps. It is a plain bean: getters are
 * grouped before setters and no method checks or links the values.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 车辆用户（驾驶员）表
 */
public class AutoDriverPO extends BasePO{

	/**
	 * Fixed explicit serialization id; changing it makes previously serialized instances
	 * unreadable by this class.
	 */
	private static final long serialVersionUID = -8835548696656170500L;
	
	private Integer memberType;          // 人员归属（1：系统内人员；2：系统外人员）
	private Long    memberId; 			 // 用户ID
	private String  memberName;          // 用户姓名
	private String  phoneNumber; 	 	 // 手机号
	private Date    receiveDate;         // 领取日期
	private String  licenseType; 	     // 驾证类型
	/**
	 * The validity window is not compared with the current date or checked for start before end
	 * here; callers that test licence validity must do it themselves.
	 */
	private Date    validStartDate;      // 有效期起始时间
	private Date    validEndDate;        // 有效期结束时间
	
	private Date    createDate;
	private Date    updateDate;
	
    /**
     * Numeric state stored as given, with no default; a new instance reads null.
     */
    private Integer state;
    
    /**
     * Ids of the users who created and last changed the record, kept beside createDate and
     * updateDate; this class never fills them itself.
     */
    private Long    createUser;
    private Long    updateUser;
    private Long	accountId;
    
    
	public Integer getMemberType() {
		return memberType;
	}
	public Long getMemberId() {
		return memberId;
	}
	public String getMemberName() {
		return memberName;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public Date getReceiveDate() {
		return receiveDate;
	}
	public String getLicenseType() {
		return licenseType;
	}
	public Date getValidStartDate() {
		return validStartDate;
	}
	public Date getValidEndDate() {
		return validEndDate;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public Integer getState() {
		return state;
	}
	public Long getCreateUser() {
		return createUser;
	}
	public Long getUpdateUser() {
		return updateUser;
	}
	public Long getAccountId() {
		return accountId;
	}
	public void setMemberType(Integer memberType) {
		this.memberType = memberType;
	}
	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setReceiveDate(Date receiveDate) {
		this.receiveDate = receiveDate;
	}
	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}
	public void setValidStartDate(Date validStartDate) {
		this.validStartDate = validStartDate;
	}
	public void setValidEndDate(Date validEndDate) {
		this.validEndDate = validEndDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}
	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
	
    
}
