/*
 * Lists vehicle condition states with integer codes and resource keys. getText resolves the key
 * through ResourceUtil, and getValue returns the code as a string. It adds detention at code 2 to
 * the keys the asset condition enum uses.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 车辆状态
 *
 */
public enum AutoInfoStateEnum implements EnumsCode,OfficeEnum{
	normal(0,"office.auto.state0.js"),
	repairing(1,"office.auto.state1.js"),
	detention(2,"office.auto.state2.js"),
	lost2scrapped(3,"office.auto.state3.js");
	

	/**
	 * The deleted code is kept outside the members, so values() never lists it.
	 */
	public static final Integer delete = -1;
	// 值
	public Integer value;
	// 对应显示
	public String key;
	
	AutoInfoStateEnum(Integer value, String key) {
		this.value = value;
		this.key = key;
	}

	@Override
	public String getValue() {
		return String.valueOf(this.value);
	}

	@Override
	public String getText() {
		return ResourceUtil.getString(key);
	}

	@Override
	public Integer value() {
		return this.value;
	}
}
