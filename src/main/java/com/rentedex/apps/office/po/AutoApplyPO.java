/*
 * Holds one vehicle-use application from request to return: the starter and workflow template
 * account, the requested trip, the dispatch decision with car and driver, and the actual trip with
 * mileage and costs. Every field is a nullable wrapper or reference with no checks, so validation
 * is left to callers. A workFlow map travels with the record for key-value data; unlike
 * AssetApplyPO, setting processId or caseId here does not copy them into that map. parseDep2Des
 * turns the planned departure and destination into one display fragment.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 车辆申请表
 */
public class AutoApplyPO extends BasePO{

	private static final long serialVersionUID = 1L;
	
	private Long    processId;
	private Long    caseId;
	
	private Long    startMemberId;
	private Long    wfTemplateAccountId;
	private Long    startDepartmentId;
	private Long	starAccountId;
	
    /**
     * Numeric state with no range rule here; it is stored exactly as given.
     */
    private Integer state;
    
    private Long    applyUser;     	  //申请用车人
    private Date    applyDate;        //申请用车日期
    private Long    applyDept;        //申请部门
    private String  applyUserPhone;   //申请人电话
    private String  applyOrigin;   	  //始发地
    private String  passenger;        //乘车人
    private Integer passengerNum;     //乘车人数
    private Date    applyOuttime;     //申请出车时间
    private Date    applyBacktime;    //申请归车时间
    private String  applyDep;         //预计出发地
    private String  applyDes;         //预计目的地
    private String  applyMemo;        //备注
    /**
     * Stored as a String, so the codes 1 and 2 from the trailing note arrive as text rather than
     * numbers.
     */
    private String  applyDepartType;  //规划里程类型 1： 3天内返回调度管理员车队所在地，2：3天内不会返回调度管理员车队所在地  
    private Long    applyAutoId;      //分配车辆ID
    /**
     * Boxed Boolean with no default, so a record where this was never set returns null rather than
     * false, unlike getIsOften in AssetApplyPO.
     */
    private Boolean selfDriving;      //是否自己开车
    private Integer msgToPassenger;   //是否通知乘车人：（0：否；1：通知所有）
    private Integer msgToDriver;      //是否通知驾驶员
    /**
     * Driver id and driver phone are stored separately; nothing here keeps the phone in step with
     * the chosen driver.
     */
    private Long    applyDriver;      //分配驾驶员
    private String  applyDriverPhone; //申请驾驶员的手机号
    private String  dispatchOpinion;  //调度意见
    /**
     * Actual times are kept apart from the requested applyOuttime and applyBacktime and are not
     * checked against them or against each other.
     */
    private Date  	realOuttime;      //实际出发时间
    private Date  	realBacktime;     //实际到达时间
    private Integer outmileage;       //出发里程数
    private Integer backMileage;      //到达里程数
    /**
     * Set independently; this class does not derive it from outmileage and backMileage, so whoever
     * records the return must set all three.
     */
    private Integer travelMileage;    //行驶公里
    /**
     * Each fee is a nullable Double; no total is kept here, so summing them, and treating null as
     * zero, is up to the caller.
     */
    private Double  fuelPrice;        //加油费
    private Double  roadPrice;        //过路费
    private Double  parkingFee;       //停车费
    private Double  cardFee;          //Etc费
    private Double  cashFee;          //现金费
    private Double  washesFee;        //洗车费
    private Double  otherFee;         //其它费
    
    private String  backMemo;         //归车操作以及实际路线描述
    
    private Date    createDate;
    private Date    updateDate;
    
    /**
     * Created empty so addWorkFlowItem can be called on a fresh object; getWorkFlow returns this
     * very map, not a copy.
     */
    private Map<String, Object> workFlow = new HashMap<String, Object>();
    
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

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Long getProcessId() {
		return processId;
	}

	/**
	 * Only sets the field; workFlow is not touched, so a caller that needs the process id in the
	 * map must add it with addWorkFlowItem.
	 */
	public void setProcessId(Long processId) {
		this.processId = processId;
	}

	public Long getCaseId() {
		return caseId;
	}

	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}

	public Long getWfTemplateAccountId() {
		return wfTemplateAccountId;
	}

	public void setWfTemplateAccountId(Long wfTemplateAccountId) {
		this.wfTemplateAccountId = wfTemplateAccountId;
	}

	public Long getStartMemberId() {
		return startMemberId;
	}

	public void setStartMemberId(Long startMemberId) {
		this.startMemberId = startMemberId;
	}

	public Long getStartDepartmentId() {
		return startDepartmentId;
	}

	public void setStartDepartmentId(Long startDepartmentId) {
		this.startDepartmentId = startDepartmentId;
	}

	public Long getStarAccountId() {
		return starAccountId;
	}

	public void setStarAccountId(Long starAccountId) {
		this.starAccountId = starAccountId;
	}

	public Long getApplyUser() {
		return applyUser;
	}

	public void setApplyUser(Long applyUser) {
		this.applyUser = applyUser;
	}

	public Date getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(Date applyDate) {
		this.applyDate = applyDate;
	}

	public Long getApplyDept() {
		return applyDept;
	}

	public void setApplyDept(Long applyDept) {
		this.applyDept = applyDept;
	}

	public String getApplyUserPhone() {
		return applyUserPhone;
	}

	public void setApplyUserPhone(String applyUserPhone) {
		this.applyUserPhone = applyUserPhone;
	}

	public String getApplyOrigin() {
		return applyOrigin;
	}

	public void setApplyOrigin(String applyOrigin) {
		this.applyOrigin = applyOrigin;
	}

	public String getPassenger() {
		return passenger;
	}

	public void setPassenger(String passenger) {
		this.passenger = passenger;
	}

	public Integer getPassengerNum() {
		return passengerNum;
	}

	public void setPassengerNum(Integer passengerNum) {
		this.passengerNum = passengerNum;
	}

	public Date getApplyOuttime() {
		return applyOuttime;
	}

	public void setApplyOuttime(Date applyOuttime) {
		this.applyOuttime = applyOuttime;
	}

	public Date getApplyBacktime() {
		return applyBacktime;
	}

	public void setApplyBacktime(Date applyBacktime) {
		this.applyBacktime = applyBacktime;
	}

	public String getApplyDep() {
		return applyDep;
	}

	public void setApplyDep(String applyDep) {
		this.applyDep = applyDep;
	}

	public String getApplyDes() {
		return applyDes;
	}

	public void setApplyDes(String applyDes) {
		this.applyDes = applyDes;
	}

	public String getApplyMemo() {
		return applyMemo;
	}

	public void setApplyMemo(String applyMemo) {
		this.applyMemo = applyMemo;
	}

	public String getApplyDepartType() {
		return applyDepartType;
	}

	public void setApplyDepartType(String applyDepartType) {
		this.applyDepartType = applyDepartType;
	}

	public Long getApplyAutoId() {
		return applyAutoId;
	}

	public void setApplyAutoId(Long applyAutoId) {
		this.applyAutoId = applyAutoId;
	}

	public Boolean getSelfDriving() {
		return selfDriving;
	}

	public void setSelfDriving(Boolean selfDriving) {
		this.selfDriving = selfDriving;
	}

	public Integer getMsgToPassenger() {
		return msgToPassenger;
	}

	public void setMsgToPassenger(Integer msgToPassenger) {
		this.msgToPassenger = msgToPassenger;
	}

	public Integer getMsgToDriver() {
		return msgToDriver;
	}

	public void setMsgToDriver(Integer msgToDriver) {
		this.msgToDriver = msgToDriver;
	}

	public Long getApplyDriver() {
		return applyDriver;
	}

	public void setApplyDriver(Long applyDriver) {
		this.applyDriver = applyDriver;
	}

	public String getApplyDriverPhone() {
		return applyDriverPhone;
	}

	public void setApplyDriverPhone(String applyDriverPhone) {
		this.applyDriverPhone = applyDriverPhone;
	}

	public String getDispatchOpinion() {
		return dispatchOpinion;
	}

	public void setDispatchOpinion(String dispatchOpinion) {
		this.dispatchOpinion = dispatchOpinion;
	}

	public Date getRealOuttime() {
		return realOuttime;
	}

	public void setRealOuttime(Date realOuttime) {
		this.realOuttime = realOuttime;
	}

	public Date getRealBacktime() {
		return realBacktime;
	}

	public void setRealBacktime(Date realBacktime) {
		this.realBacktime = realBacktime;
	}

	public Integer getOutmileage() {
		return outmileage;
	}

	public void setOutmileage(Integer outmileage) {
		this.outmileage = outmileage;
	}

	public Integer getBackMileage() {
		return backMileage;
	}

	public void setBackMileage(Integer backMileage) {
		this.backMileage = backMileage;
	}

	public Integer getTravelMileage() {
		return travelMileage;
	}

	public void setTravelMileage(Integer travelMileage) {
		this.travelMileage = travelMileage;
	}

	public Double getFuelPrice() {
		return fuelPrice;
	}

	public void setFuelPrice(Double fuelPrice) {
		this.fuelPrice = fuelPrice;
	}

	public Double getRoadPrice() {
		return roadPrice;
	}

	public void setRoadPrice(Double roadPrice) {
		this.roadPrice = roadPrice;
	}

	public Double getParkingFee() {
		return parkingFee;
	}

	public void setParkingFee(Double parkingFee) {
		this.parkingFee = parkingFee;
	}

	public Double getCardFee() {
		return cardFee;
	}

	public void setCardFee(Double cardFee) {
		this.cardFee = cardFee;
	}

	public Double getCashFee() {
		return cashFee;
	}

	public void setCashFee(Double cashFee) {
		this.cashFee = cashFee;
	}

	public Double getWashesFee() {
		return washesFee;
	}

	public void setWashesFee(Double washesFee) {
		this.washesFee = washesFee;
	}

	public Double getOtherFee() {
		return otherFee;
	}

	public void setOtherFee(Double otherFee) {
		this.otherFee = otherFee;
	}

	public Map<String, Object> getWorkFlow() {
		return workFlow;
	}

	/**
	 * A null argument is ignored and the current map kept, so this setter never leaves workFlow
	 * null.
	 */
	public void setWorkFlow(Map<String, Object> workFlow) {
		if (workFlow != null){
			this.workFlow = workFlow;
		}
	}

	/**
	 * Puts into whichever map is current, overwriting any earlier value under the same key.
	 */
	public void addWorkFlowItem(String key, Object value){
		this.workFlow.put(key, value);
	}

	/**
	 * Static accessor for the serialization id; it returns the same constant whatever instance or
	 * state is involved.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getBackMemo() {
		return backMemo;
	}

	public void setBackMemo(String backMemo) {
		this.backMemo = backMemo;
	}

	/**
	 * 预计出发地、目的地文本：预计出发地-预计目的地,（为空的一方以【】代替）
	 */
	public String parseDep2Des(){
		// Stays empty when both ends are blank, so in that case the method returns an empty
		// string.
		StringBuilder dep2des = new StringBuilder();
		// Entered when at least one end has text; each blank end becomes the bracket pair 【】 and
		// the result always ends with a comma. Example: departure "A" and a blank destination give
		// "A-【】,"; "A" and "B" give "A-B,".
		if(Strings.isNotBlank(this.getApplyDep()) || Strings.isNotBlank(this.getApplyDes())){
			boolean depNull = Strings.isBlank(this.getApplyDep());
			boolean desNull = Strings.isBlank(this.getApplyDes());
			
			// The separator goes into the second append so that a blank departure yields "【】-" and
			// a filled one yields its text followed by "-".
			dep2des.append(depNull ? "【" : this.getApplyDep()).append(depNull ? "】-" : "-");
			dep2des.append(desNull ? "【" : this.getApplyDes()).append(desNull ? "】," : ",");
		}
		return dep2des.toString();
	}
	

}
