/*
 * Lists whether an asset is lent out or idle. The codes 10, 15 and 20 match reminding, oftenRemind
 * and reminded in AssetApplyState, and getText returns the Chinese label without a resource
 * lookup.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;

/**
 * 资产使用状态枚举
 * 
 *
 */
public enum AssetUsedState  implements EnumsCode,OfficeEnum{
	reminding(10,"待归还"),
	oftenRemind(15,"长期借出"),
	reminded(20,"空闲");

	// 值
	public Integer value;
	// 对应显示
	public String key;
	
	AssetUsedState(Integer value, String key) {
		this.value = value;
		this.key = key;
	}

	public Integer value() {
        return this.value;
    }

	@Override
	public String getText() {		
		return this.key;
	}

	@Override
	public String getValue() {
		return String.valueOf(this.value);
	}
}
