/*
 * Lists the stages of an asset request, each with an integer code and a Chinese label; getValue
 * returns the code as text, getText returns the label unchanged, and getDesc looks the label up
 * through ResourceUtil.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 资产申请状态枚举
 * 
 *
 */
public enum AssetApplyState implements EnumsCode,OfficeEnum{
	delete(0,"已删除"),
	pending(1,"待审批"),
	lending(5,"待借出"),
	reminding(10,"待归还"),
	oftenRemind(15,"长期借出"),
	reminded(20,"已归还"),
	noPass(25,"审批不通过"),
	noLend(30,"借出不通过"),
	withdraw(35,"已撤销"),
	/**
	 * Its code is negative, outside the 0 to 35 range that the other states cover in steps of
	 * five.
	 */
	pended(-100,"已审批");
	
	// 值
	public Integer value;
	// 对应显示
	public String key;
	
	AssetApplyState(Integer value, String key) {
		this.value = value;
		this.key = key;
	}
	
	public final String getDesc() {
        return ResourceUtil.getString(this.key);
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
