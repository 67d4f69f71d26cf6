/*
 * Lists vehicle usage states coded 1 to 4 with resource keys. getText resolves the key through
 * ResourceUtil on each call, and getValue returns the code as text. Unlike the other state enums,
 * it has no value() method.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum AutoUseStateEnum implements EnumsCode{
	
	free(1,"office.autouse.state1.js"),
	request(2,"office.autouse.state2.js"),
	use(3,"office.autouse.state3.js"),
	mainten(4,"office.autouse.state4.js");

	
	// 值
	public Integer value;
	// 对应显示
	public String key;
		
	AutoUseStateEnum(Integer value, String key) {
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
}
