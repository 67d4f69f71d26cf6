/*
 * Lists the two book kinds, coded 0 and 1, with resource keys. getText resolves the key through
 * ResourceUtil on each call, and getValue turns the code into text, so information gives "1".
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 图书类型
 *
 *
 */
public enum BookInfoEnum implements EnumsCode {
    book(0, "office.constants.BookInfoEnum.ts.js"),
    information(1, "office.constants.BookInfoEnum.zl.js");
	private Integer key;
	private String text;

	BookInfoEnum(int key, String text) {
	   this.key=key;
	   this.text=text;
	}

	public Integer getKey() {
		return this.key;
	}

	@Override
	public String getText() {
		return ResourceUtil.getString(text);
	}

	@Override
	public String getValue() {
		return String.valueOf(this.key);
	}

}
