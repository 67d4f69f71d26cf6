/*
 * Wraps an AutoInspectionPO and presents its values as strings for display. It adds a vehicle
 * number and an inspector name that are set separately. Most getters read straight through the
 * wrapped PO, so setAutoInspectionPO must be called first or they throw NullPointerException.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.AutoInspectionPO;
import com.rentedex.ctp.util.DateUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** 车辆年检VO
 *
 */
public class AutoInspectionVO {


	private AutoInspectionPO autoInspectionPO;
	
	
	/** 车辆编号 */
	private String autoInfoNumber;
	/** 年检人员名 */
	private String memberName;
	
	
	
	public AutoInspectionPO getAutoInspectionPO() {
		return autoInspectionPO;
	}
	public void setAutoInspectionPO(AutoInspectionPO autoInspectionPO) {
		this.autoInspectionPO = autoInspectionPO;
	}
	public String getExpDate() {
		
		// A null expiry date yields an empty string; otherwise it is formatted as yyyy-MM-dd
		// through DateUtil.
		return autoInspectionPO.getExpDate()!=null?DateUtil.format(autoInspectionPO.getExpDate(),"yyyy-MM-dd"):"";
	}
	
	public String getInspectionDate(){
				
		return autoInspectionPO.getInspectionDate()!=null?DateUtil.format(autoInspectionPO.getInspectionDate(),"yyyy-MM-dd"):"";
	}
	
	public String  getInspectionFee(){
		
		if (autoInspectionPO.getInspectionFee() == null) {
			return "";
		}
		String returnValue = "";
		// US symbols fix '.' as the decimal point whatever the server locale, and the limits below
		// keep zero to two fraction digits. For example, 1234.5 formats as "1,234.5".
		DecimalFormat df = new DecimalFormat("#,##0.###", new DecimalFormatSymbols(Locale.US));
		df.setMinimumFractionDigits(0);
		df.setMaximumFractionDigits(2);
		returnValue = df.format(autoInspectionPO.getInspectionFee());
		// Strips grouping commas, so "1,234.5" becomes "1234.5" and the result holds only digits
		// and at most one point.
		returnValue = returnValue.replaceAll(",", "");
		return returnValue;
	}
	
	public String getRemark(){
		// Passes the remark through unchanged, so null stays null, unlike the date getters.
		return autoInspectionPO.getRemark();
	}
	
	public String getInspectionAddr(){
		
		return autoInspectionPO.getInspectionAddr();
	}
	
	public Long getId(){
		return autoInspectionPO.getId();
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

	public Long getAutoInfoId() {
		return autoInspectionPO.getAutoInfoId();
	}

	public Long getMemberId() {
		return autoInspectionPO.getMemberId();
	}
}
