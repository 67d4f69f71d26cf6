/*
 * Holds one row of vehicle usage statistics as text: fees, mileage and counts of applications,
 * repairs and violations. It extends BasePO. Each of the four argument constructors fills a
 * different subset, grouped by vehicle application, by driver, by department or by member. Fields
 * a constructor does not take stay null unless a setter fills them later. Every amount and count
 * is a String, so any summing or numeric formatting is done before values reach this object.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.ctp.common.po.BasePO;

public class AutoStcInfoVO extends BasePO {
	/**
	 * Fixed version id so serialized rows stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/** 驾驶员编号*/
	private Long driverId;
	/** 驾驶员名字*/
	private String driverName;
	/** 申请单编号*/
	private Long applyAutoId;
	/** 部门人员编号*/
	private Long memberId;
	/** 部门人员名字*/
	private String memberName;
	/** 车辆编号*/
	private String autoNum;
	/** 路桥费*/
	private String roadPrice;
	/** 停车费*/
	private String parkingFee;
	/** 维修费*/
	private String repairFee;
	/** 加油卡（卡）*/
	private String cardFee;
	/** 加油卡（现）费*/
	private String cashFee;
	/** 其他费用*/
	private String otherFee;
	/** 合计*/
	private String allFee;
	/** 运输里程*/
	private String travelMileage;
	/** 申请单数*/
	private String applyNum;
	/** 部门编号*/
	private Long departMentId;
	/** 维修单数*/
	private String repairNum;

	//违章单数
	private String illegalNum;


	/** 部门名称*/
	private String departMentName;
	/** 保险金额*/
	private String insureAmount;
	/** 年检费用*/
	private String inspectionFee;
	/** 汽车费用*/
	private String costs;
	/** 车辆清洁费用*/
	private String washesFee;
	/** 罚款单数*/
	private String illegalFlagNum;
	/**
	 * Leaves every field null; used when values are filled through setters.
	 */
	public AutoStcInfoVO()
	{
	}
	/**
	 * Builds a per-application vehicle row. allFee and repairNum start as "0" instead of null,
	 * while fees not passed in, such as repairFee, stay null. Arguments are all Strings after the
	 * id, so passing them in the wrong order still compiles.
	 */
	public AutoStcInfoVO(
			Long applyAutoId,String autoNum,String roadPrice,String parkingFee,String cardFee,String cashFee,String otherFee,String travelMileage,String applyNum
			)
	{
		this.applyAutoId=applyAutoId;
		this.autoNum=autoNum;
		this.roadPrice=roadPrice;
		this.parkingFee=parkingFee;
		this.cardFee=cardFee;
		this.cashFee=cashFee;
		this.otherFee=otherFee;
		this.allFee="0";
		this.travelMileage=travelMileage;
		this.applyNum=applyNum;
		this.repairNum="0";
	}

	/**
	 * Builds a per-driver row with mileage, violation count and application count; no fee fields
	 * are set.
	 */
	public AutoStcInfoVO(
			Long driverId,String driverName,String travelMileage,String illegalNum,String applyNum
	)
	{
		this.driverId=driverId;
		this.driverName=driverName;
		this.travelMileage=travelMileage;
		this.applyNum=applyNum;
		this.illegalNum=illegalNum;
	}
	/**
	 * Builds a per-department row. This overload takes ten parameters and the member overload
	 * below takes eleven, so the argument count decides which one runs. allFee is not set here and
	 * stays null.
	 */
	public AutoStcInfoVO(
			Long departMentId,String departMentName,String roadPrice,String parkingFee,String cardFee,String cashFee,String otherFee,String travelMileage,String applyNum,String washesFee
	)
	{
		this.departMentId=departMentId;
		this.departMentName=departMentName;
		this.roadPrice=roadPrice;
		this.parkingFee=parkingFee;
		this.cardFee=cardFee;
		this.cashFee=cashFee;
		this.otherFee=otherFee;
		this.travelMileage=travelMileage;
		this.applyNum=applyNum;
		this.washesFee=washesFee;
	}
	/**
	 * Builds a per-member row. Unlike the department overload, it takes allFee explicitly, as the
	 * eighth argument between otherFee and travelMileage.
	 */
	public AutoStcInfoVO(
			Long memberId,String memberName,String roadPrice,String parkingFee,String cardFee,String cashFee,String otherFee,String allFee,String travelMileage,String applyNum,String washesFee
	)
	{
		this.memberId=memberId;
		this.memberName=memberName;
		this.roadPrice=roadPrice;
		this.parkingFee=parkingFee;
		this.cardFee=cardFee;
		this.cashFee=cashFee;
		this.otherFee=otherFee;
		this.allFee=allFee;
		this.travelMileage=travelMileage;
		this.applyNum=applyNum;
		this.washesFee=washesFee;
	}

	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public Long getDriverId() {
		return driverId;
	}
	public void setDriverId(Long driverId) {
		this.driverId = driverId;
	}
	public String getIllegalNum() {
		return illegalNum;
	}
	public void setIllegalNum(String illegalNum) {
		this.illegalNum = illegalNum;
	}
	/**
	 * Set only through setCosts; no constructor fills it.
	 */
	public String getCosts() {
		return costs;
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
	public void setCosts(String costs) {
		this.costs = costs;
	}
	public String getWashesFee() {
		return washesFee;
	}
	public void setWashesFee(String washesFee) {
		this.washesFee = washesFee;
	}
	public String getInspectionFee() {
		return inspectionFee;
	}
	public void setInspectionFee(String inspectionFee) {
		this.inspectionFee = inspectionFee;
	}
	public String getInsureAmount() {
		return insureAmount;
	}
	public void setInsureAmount(String insureAmount) {
		this.insureAmount = insureAmount;
	}
	public Long getApplyAutoId() {
		return applyAutoId;
	}
	public void setApplyAutoId(Long applyAutoId) {
		this.applyAutoId = applyAutoId;
	}
	public String getAutoNum() {
		return autoNum;
	}
	public void setAutoNum(String autoNum) {
		this.autoNum = autoNum;
	}
	public String getRoadPrice() {
		return roadPrice;
	}
	public void setRoadPrice(String roadPrice) {
		this.roadPrice = roadPrice;
	}
	public String getParkingFee() {
		return parkingFee;
	}
	public void setParkingFee(String parkingFee) {
		this.parkingFee = parkingFee;
	}
	/**
	 * Set only through setRepairFee; no constructor fills it, so it is null unless set.
	 */
	public String getRepairFee() {
		return repairFee;
	}
	public void setRepairFee(String repairFee) {
		this.repairFee = repairFee;
	}
	public String getCardFee() {
		return cardFee;
	}
	public void setCardFee(String cardFee) {
		this.cardFee = cardFee;
	}
	public String getCashFee() {
		return cashFee;
	}
	public void setCashFee(String cashFee) {
		this.cashFee = cashFee;
	}
	public String getOtherFee() {
		return otherFee;
	}
	public void setOtherFee(String otherFee) {
		this.otherFee = otherFee;
	}
	public String getAllFee() {
		return allFee;
	}
	public void setAllFee(String allFee) {
		this.allFee = allFee;
	}
	public String getTravelMileage() {
		return travelMileage;
	}
	public void setTravelMileage(String travelMileage) {
		this.travelMileage = travelMileage;
	}
	public String getApplyNum() {
		return applyNum;
	}
	public void setApplyNum(String applyNum) {
		this.applyNum = applyNum;
	}
	public String getRepairNum() {
		return repairNum;
	}
	public void setRepairNum(String repairNum) {
		this.repairNum = repairNum;
	}
	public Long getDepartMentId() {
		return departMentId;
	}

	public void setDepartMentId(Long departMentId) {
		this.departMentId = departMentId;
	}
	public String getDepartMentName() {
		return departMentName;
	}
	public void setDepartMentName(String departMentName) {
		this.departMentName = departMentName;
	}

	/**
	 * Kept separate from illegalNum; only the setter fills it.
	 */
	public String getIllegalFlagNum() {
		return illegalFlagNum;
	}

	public void setIllegalFlagNum(String illegalFlagNum) {
		this.illegalFlagNum = illegalFlagNum;
	}
}
