/*
 * Gives import outcomes as fail 0 and success 1 with Chinese labels. getValue returns the code as
 * text, getText returns the label unchanged, and value() returns the Integer code.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;

public enum ImportResultEnum implements EnumsCode, OfficeEnum {
   
	fail(0,"失败"),
	success(1,"成功");
	
	// 值
	public Integer value;
	// 对应显示 
	public String key;
	
	ImportResultEnum(Integer value, String key) {
		this.value = value;
		this.key = key;
	}

	public String getValue() {
		return String.valueOf(this.value);
	}

	public String getText() {
		return this.key;
	}

	@Override
	public Integer value() {
		return this.value;
	}
	
	
}
