/*
 * Holds one vehicle repair or maintenance record as a mutable bean: the vehicle and user it
 * concerns, repair and pickup times, plant, fee, type, the mileage at service with the next due
 * mileage and date, the service items and notes, audit fields, the owning unit and a status code.
 * Each accessor only reads or writes its own field, with no checks, defaults or conversions, so
 * any mix of values, nulls included, is stored as given. No id field is declared here; the class
 * extends BasePO and declares Serializable with a fixed version id.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * 车辆维修实体
 *
 */
public class AutoRepairPO extends BasePO implements Serializable{
	/**
	 * Pinned to 1 so serialized forms stay compatible; changing it makes instances serialized
	 * under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 *车辆id
	 */
	private Long autoInfoId;
	/**
	 *用车人id
	 */
	private Long memberId;
	/**
	 *维修时间
	 */
	private Date repairTime;
	/**
	 *取车时间
	 */
	private Date retrievalTime;
	/**
	 *维修工厂
	 */
	private String repairPlant;
	/**
	 *维修费用
	 */
	private Double repairFee;
	/**
	 * 维修类型
	 */
	private Integer repairType;
	/**
	 *维修保养时里程
	 */
	private Integer maintenanceMileage;
	/**
	 *下次维修保养里程
	 */
	private Integer nextMaintenanceMileage;
	/**
	 *下次维修保养时间
	 */
	private Date nextMaintenanceDate;
	/**
	 *维修保养项目
	 */
	private String repairProject;
	/**
	 *维修保养说明
	 */
	private String repairRemarks;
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
	 * Status code with no values defined in this class; setState accepts any Integer, null
	 * included.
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

	public Long getMemberId() {
		return memberId;
	}
	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
	public Date getRepairTime() {
		return repairTime;
	}
	public void setRepairTime(Date repairTime) {
		this.repairTime = repairTime;
	}
	public Date getRetrievalTime() {
		return retrievalTime;
	}
	public void setRetrievalTime(Date retrievalTime) {
		this.retrievalTime = retrievalTime;
	}
	public String getRepairPlant() {
		return repairPlant;
	}
	public void setRepairPlant(String repairPlant) {
		this.repairPlant = repairPlant;
	}
	public Double getRepairFee() {
		return repairFee;
	}
	/**
	 * The fee is a boxed Double, so null is allowed and a caller that unboxes it must check for
	 * null first.
	 */
	public void setRepairFee(Double repairFee) {
		this.repairFee = repairFee;
	}

	public Integer getRepairType() {
		return repairType;
	}

	public void setRepairType(Integer repairType) {
		this.repairType = repairType;
	}

	public Integer getMaintenanceMileage() {
		return maintenanceMileage;
	}
	public void setMaintenanceMileage(Integer maintenanceMileage) {
		this.maintenanceMileage = maintenanceMileage;
	}
	/**
	 * The two mileages are not compared here, so a next-due mileage below the current one is
	 * stored as given.
	 */
	public Integer getNextMaintenanceMileage() {
		return nextMaintenanceMileage;
	}
	public void setNextMaintenanceMileage(Integer nextMaintenanceMileage) {
		this.nextMaintenanceMileage = nextMaintenanceMileage;
	}
	/**
	 * Returns the stored Date object itself, so changing it through this reference changes the
	 * record.
	 */
	public Date getNextMaintenanceDate() {
		return nextMaintenanceDate;
	}
	public void setNextMaintenanceDate(Date nextMaintenanceDate) {
		this.nextMaintenanceDate = nextMaintenanceDate;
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

	public String getRepairProject() {
		return repairProject;
	}

	public void setRepairProject(String repairProject) {
		this.repairProject = repairProject;
	}

	public String getRepairRemarks() {
		return repairRemarks;
	}

	public void setRepairRemarks(String repairRemarks) {
		this.repairRemarks = repairRemarks;
	}
}
