/*
 * Lists whether a book can be used, coded 0 and 1. The labels are resolved through ResourceUtil
 * when the class is initialised, so getText returns that stored text without another lookup.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 图书状态 0、可使用；1、不可使用
 *
 *
 */
public enum BookInfoStateEnum implements EnumsCode {
	normal(0, ResourceUtil.getString("office.constants.BookInfoStateEnum.ksy.js")),
	Abnormal(1, ResourceUtil.getString("office.constants.BookInfoStateEnum.bksy.js"));

	/**
	 * The deleted code -1 is a primitive constant outside the members, so values() never includes
	 * it.
	 */
	public static final int delete = -1;
	// 值
	private Integer key;
	// 对应显示
	private String text;

	BookInfoStateEnum(Integer key, String text) {
		this.key = key;
		this.text = text;
	}

	public Integer getKey() {
		return key;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
    public String getValue() {
        return String.valueOf(this.key);
    }
}
