/*
 * Wraps a vehicle violation record for display, adding a driver name and vehicle number that
 * callers set separately. Most getters read straight from the wrapped record. A few turn null into
 * an empty string, format the violation date, or map coded source and handling states to localized
 * labels through ResourceUtil.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.AutoIllegalPO;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;

public class AutoIllegalVO {
	
	/**
	 * Must be set with setAutoIllegalPO before any delegating getter runs, since none of them
	 * check it for null.
	 */
	private AutoIllegalPO autoIllegalPO;
	
	//驾驶员名称
	private String driverMemberName;
	
	//车辆编号
	private String autoInfoNumber;
	
	public Long getId() {
		return autoIllegalPO.getId();
	}
	
	public Long getAutoInfoId() {
		return autoIllegalPO.getAutoInfoId();
	}
	
	public String getIllegalAction() {
		return autoIllegalPO.getIllegalAction() != null ? autoIllegalPO.getIllegalAction() : "";
	}
	
	public String getIllegalAddr() {
		return autoIllegalPO.getIllegalAddr() != null ? autoIllegalPO.getIllegalAddr() : "";
	}
	
	/**
	 * Unlike action and address, this returns null as is.
	 */
	public String getIllegalContent() {
		return autoIllegalPO.getIllegalContent();
	}

	public Integer getDealState() {
		return autoIllegalPO.getDealState();
	}

	public Long getAutoDriverId() {
		return autoIllegalPO.getAutoDriverId();
	}

	public Integer getState() {
		return autoIllegalPO.getState();
	}
	
	public Integer getMark() {
		return autoIllegalPO.getMark();
	}
	
	public Integer getMoney() {
		return autoIllegalPO.getMoney();
	}

	
	public void setAutoIllegalPO(AutoIllegalPO autoIllegalPO) {
		this.autoIllegalPO = autoIllegalPO;
	}

	public String getDriverMemberName() {
		return driverMemberName;
	}

	public void setDriverMemberName(String driverMemberName) {
		this.driverMemberName = driverMemberName;
	}

	public String getAutoInfoNumber() {
		return autoInfoNumber;
	}

	public void setAutoInfoNumber(String autoInfoNumber) {
		this.autoInfoNumber = autoInfoNumber;
	}

	public Integer getIllegalFlag() {
		return autoIllegalPO.getIllegalFlag();
	}

	public String getIllegalDate() {
		// Formatted with the pattern shown, or an empty string when no date is stored.
		return autoIllegalPO.getIllegalDate() != null ? DateUtil.format(autoIllegalPO.getIllegalDate(), "yyyy-MM-dd HH:mm:ss") : ""; 
	}
	
	//违章来源
	public String getIllegalFlagStr() {
		Integer illegalFlag = autoIllegalPO.getIllegalFlag();
		// Only 0 selects the first label; null and any other value select the second.
		if (illegalFlag != null && illegalFlag.equals(0)) {//自己
			return ResourceUtil.getString("office.auto.illegal.illegalFlag1.js");
		}else {//外部接口
			return ResourceUtil.getString("office.auto.illegal.illegalFlag2.js");
		}
	}
	
	//违章状态
	public String getDealStateStr() {
		Integer dealState = autoIllegalPO.getDealState();
		// 0 and 1 select the first two labels; null and every other value fall through to the
		// third.
		if (dealState != null && dealState.equals(0)) {//未处理
			return ResourceUtil.getString("office.auto.illegal.dealState1.js");
		}else if (dealState != null && dealState.equals(1)) {//已处理
			return ResourceUtil.getString("office.auto.illegal.dealState2.js");
		}else {//已预处理
			return ResourceUtil.getString("office.auto.illegal.dealState3.js");
		}
	}

}
