/*
 * Lists the stages of a vehicle request with integer codes and Chinese labels. It implements only
 * OfficeEnum and defines no getValue or getText; getDesc passes the label through ResourceUtil.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 车辆申请状态枚举
 *
 */
public enum AutoApplyState implements OfficeEnum{
	delete(0,"已删除"),
	pending(1,"待审批"),
	sending(5,"待派车"),
	outing(10,"待出车"),
	remand(15,"待还车"),
	remanded(20,"已还车"),
	noPass(25,"审批不通过"),
	noSend(30,"派车不通过"),
	withdraw(35,"已撤销"),
	pended(-100,"已审批");
	
	// 值
	public Integer value;
	// 对应显示
	public String key;
	
	AutoApplyState(Integer value, String key) {
		this.value = value;
		this.key = key;
	}
	
	public final String getDesc() {
        return ResourceUtil.getString(this.key);
    }

    public Integer value() {
        return this.value;
    }
}
