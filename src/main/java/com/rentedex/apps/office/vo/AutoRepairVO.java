/*
 * Wraps an AutoRepairPO and presents its repair or maintenance values as display strings. It adds
 * a vehicle number and a user name that are set separately. The delegating getters read the PO
 * directly, so setAutoRepairPO must be called before them. Several getters turn null values into
 * empty strings for display, but the ids, getRepairType and getRoutineStr do not.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.AutoRepairPO;
import com.rentedex.ctp.util.DateUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**车辆维修保养VO
 *
 */
public class AutoRepairVO {

	private AutoRepairPO autoRepairPO;
	
	/** 车辆编号 */
	private String autoInfoNumber;
	/** 车辆使用人 */
	private String memberName;
	
	
	public String getRoutineStr() {
		// Integer.equals(0) maps 0 to the repair label and any other value to the maintenance
		// label. A null repairType throws here because equals is called on it.
		return autoRepairPO.getRepairType().equals(0)?"维修":"保养";
	}
		
	public Long getId(){
		return autoRepairPO.getId();
	}
	
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getAutoInfoNumber() {
		return autoInfoNumber;
	}
	public void setAutoInfoNumber(String autoInfoNumber) {
		this.autoInfoNumber = autoInfoNumber;
	}

	public Long getAutoInfoId() {		
		return autoRepairPO.getAutoInfoId();
		
	}
	
	public String getRepairTime() {
		
		// Formatted to the minute (yyyy-MM-dd HH:mm); a null time gives "".
		return autoRepairPO.getRepairTime()!=null?DateUtil.format(autoRepairPO.getRepairTime(),"yyyy-MM-dd HH:mm"):"";
	}
	
	public String getRetrievalTime() {
		
		return autoRepairPO.getRetrievalTime()!=null?DateUtil.format(autoRepairPO.getRetrievalTime(),"yyyy-MM-dd HH:mm"):"";
	}
	
	/**
	 * Same formatting as the other fee getters: US decimal point, up to two fraction digits,
	 * commas removed. For example, 2500 becomes "2500" and 99.5 becomes "99.5".
	 */
	public String  getRepairFee() {
		
		if (autoRepairPO.getRepairFee() == null) {
			return "";
		}
		String returnValue = "";
		DecimalFormat df = new DecimalFormat("#,##0.###", new DecimalFormatSymbols(Locale.US));
		df.setMinimumFractionDigits(0);
		df.setMaximumFractionDigits(2);
		returnValue = df.format(autoRepairPO.getRepairFee());
		returnValue = returnValue.replaceAll(",", "");
		return returnValue;
	}
	
	
	public Long getMemberId() {
		return autoRepairPO.getMemberId();
	}
	
	public String getRepairPlant() {
		// Replaces null with "" so callers can print the value without a null check.
		return autoRepairPO.getRepairPlant()!=null?autoRepairPO.getRepairPlant():"";
	}
	
	public String getRepairProject() {
		return autoRepairPO.getRepairProject()!=null?autoRepairPO.getRepairProject():"";
	}
	
	public Integer getRepairType() {
		return autoRepairPO.getRepairType();
	}
	
	public String getMaintenanceMileage(){		
		// Uses toString of the stored mileage, so its format follows that type; null becomes "".
		return autoRepairPO.getMaintenanceMileage()!=null?autoRepairPO.getMaintenanceMileage().toString():"";
	}
	
	public String getNextMaintenanceMileage(){
		return autoRepairPO.getNextMaintenanceMileage()!=null?autoRepairPO.getNextMaintenanceMileage().toString():"";
	}
	
	public String getNextMaintenanceDate(){
		
		// Unlike the repair times, this date keeps seconds (yyyy-MM-dd HH:mm:ss).
		return autoRepairPO.getNextMaintenanceDate()!=null?DateUtil.format(autoRepairPO.getNextMaintenanceDate(), "yyyy-MM-dd HH:mm:ss"):"";
	}
	
	public String  getRepairRemarks(){
		
		return autoRepairPO.getRepairRemarks()!=null?autoRepairPO.getRepairRemarks() : "";
	}
		
	/**
	 * Only a setter exists for the wrapped PO; callers read its values through the getters above.
	 */
	public void setAutoRepairPO(AutoRepairPO autoRepairPO) {
		this.autoRepairPO = autoRepairPO;
	}

}
