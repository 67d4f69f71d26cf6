/*
 * Holds one vehicle insurance policy as a mutable bean: the vehicle, policy number, start and
 * expiry dates, insurance kind, amount, insurer, handling member, remarks, audit fields, owning
 * unit and a status code. Every accessor is a plain field read or write with no validation, so
 * nulls and any date order are kept as given. No id field is declared here; the class extends
 * BasePO and declares Serializable with a fixed version id.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * 车辆保险实体
 *
 */
public class AutoSafetyPO extends BasePO implements Serializable{
	/**
	 * Fixed at 1; changing it breaks deserialization of instances serialized under the old value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 *车辆id
	 */
	private Long autoInfoId;
	/**
	 *保单号
	 */
	private String policyNum;
	/**
	 *投保时间
	 */
	private Date insuredDate;
	/**
	 *到期时间
	 */
	private Date expDate;
	/**
	 *保险种类
	 */
	private String insuerType;
	/*
	 *保险额度
	*/
	private Double insureAmount;
	/**
	 *保险公司
	 */
	private String insureCompany;
	/**
	 *经办人
	 */
	private Long memberId;
	/**
	 *保险说明
	 */
	private String insureRemark;
	/**
	 *创建时间
	 */
	private Date createDate;
	/**
	 *更新时间
	 */
	private Date updateDate;
	/**
	 *创建人
	 */
	private Long createUser;
	/**
	 *修改人
	 */
	private Long updateUser;
	/**
	 *单位ID
	 */
	private Long accountId;

	/**
	 * Status code whose allowed values are not defined in this class.
	 */
	private Integer state;

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Long getAutoInfoId() {
		return autoInfoId;
	}
	public void setAutoInfoId(Long autoInfoId) {
		this.autoInfoId = autoInfoId;
	}
	public String getPolicyNum() {
		return policyNum;
	}
	public void setPolicyNum(String policyNum) {
		this.policyNum = policyNum;
	}
	public Date getInsuredDate() {
		return insuredDate;
	}
	public void setInsuredDate(Date insuredDate) {
		this.insuredDate = insuredDate;
	}
	/**
	 * Nothing here compares expDate with insuredDate, so an expiry before the start date is stored
	 * as given.
	 */
	public Date getExpDate() {
		return expDate;
	}
	public void setExpDate(Date expDate) {
		this.expDate = expDate;
	}
	/**
	 * Getter and setter follow the field name insuerType as spelled, so any property-name based
	 * mapping must use that same spelling.
	 */
	public String getInsuerType() {
		return insuerType;
	}
	public void setInsuerType(String insuerType) {
		this.insuerType = insuerType;
	}
	/**
	 * The amount is a boxed Double; null is allowed and must be checked before unboxing.
	 */
	public Double getInsureAmount() {
		return insureAmount;
	}

	public void setInsureAmount(Double insureAmount) {
		this.insureAmount = insureAmount;
	}

	public String getInsureCompany() {
		return insureCompany;
	}
	public void setInsureCompany(String insureCompany) {
		this.insureCompany = insureCompany;
	}
	public Long getMemberId() {
		return memberId;
	}
	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
	public String getInsureRemark() {
		return insureRemark;
	}
	public void setInsureRemark(String insureRemark) {
		this.insureRemark = insureRemark;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	public Long getCreateUser() {
		return createUser;
	}
	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}
	public Long getUpdateUser() {
		return updateUser;
	}
	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}
	public Long getAccountId() {
		return accountId;
	}
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
}
