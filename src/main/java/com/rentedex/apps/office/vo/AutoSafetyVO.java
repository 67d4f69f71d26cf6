/*
 * Wraps an AutoSafetyPO and presents its insurance values for display. It adds a vehicle number
 * and a user name that are set separately. Dates and the amount become strings, and a null date or
 * amount gives "". Other values pass through as stored. setAutoSafetyPO must be called before any
 * delegating getter.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.AutoSafetyPO;
import com.rentedex.ctp.util.DateUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AutoSafetyVO {
	

	private AutoSafetyPO autoSafetyPO;
	
	/** 车辆编号 */
	private String autoInfoNumber;
	/** 车辆使用人 */
	private String memberName;

	
	
	public String getInsureCompany() {
		// Passes the value through unchanged, so null is returned as null.
		return autoSafetyPO.getInsureCompany();
	}
	
	public Long getId(){
		return autoSafetyPO.getId();
	}
		
	public String getPolicyNum(){
		return autoSafetyPO.getPolicyNum();
	}
	
	public String getAutoInfoNumber() {
		return autoInfoNumber;
	}
	
	public void setAutoInfoNumber(String autoInfoNumber) {
		this.autoInfoNumber = autoInfoNumber;
	}
	
	public String getMemberName() {
		return memberName;
	}
	
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	
	public  void setAutoSafetyPO(AutoSafetyPO autoSafetyPO){
		this.autoSafetyPO = autoSafetyPO;
	}

	public AutoSafetyPO  getAutoSafetyPO(){
		return autoSafetyPO;
	}

	public Long getAutoInfoId() {
		return autoSafetyPO.getAutoInfoId();
	}

	public Long getMemberId() {
		return autoSafetyPO.getMemberId();
	}
	
	public String getInsuredDate() {
		// Formats the insured date as yyyy-MM-dd; null gives "".
		return autoSafetyPO.getInsuredDate()!=null?DateUtil.format(autoSafetyPO.getInsuredDate(),"yyyy-MM-dd"):"";
	}

	public String  getExpDate() {		
		return autoSafetyPO.getExpDate()!=null?DateUtil.format(autoSafetyPO.getExpDate(),"yyyy-MM-dd"):"";
	}
		
	/**
	 * Applies the same formatting as the other amount getters: US decimal point, at most two
	 * fraction digits, then commas removed. For example, 150000 becomes "150000".
	 */
	public String  getInsureAmount() {
		
		if (autoSafetyPO.getInsureAmount() == null) {
			return "";
		}
		String returnValue = "";
		DecimalFormat df = new DecimalFormat("#,##0.###", new DecimalFormatSymbols(Locale.US));
		df.setMinimumFractionDigits(0);
		df.setMaximumFractionDigits(2);
		returnValue = df.format(autoSafetyPO.getInsureAmount());
		returnValue = returnValue.replaceAll(",", "");
		return returnValue;
	}
	
	public String getInsureRemark() {
		return autoSafetyPO.getInsureRemark();
	}
	
	public String getInsuerType() {
		return autoSafetyPO.getInsuerType();
	}
	
	public String getInsuerTypeStr() {
		// Returns the same raw value as getInsuerType; no label lookup is done.
		return autoSafetyPO.getInsuerType();
	}
}
