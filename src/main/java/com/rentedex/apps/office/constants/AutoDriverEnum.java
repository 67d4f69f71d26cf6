/*
 * Maps driver licence classes to integer codes 0 to 6. getValue turns the code into text, so enum3
 * gives "3", and getText returns the class label, here B2, as is, with no resource lookup.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;

/**
 * 司机驾照类型
 *
 */
public enum AutoDriverEnum implements EnumsCode {
    enum0(0, "C1"),
    enum1(1, "C2"),
    enum2(2, "B1"),
    enum3(3, "B2"),
    enum4(4, "A1"),
    enum5(5, "A2"),
    enum6(6, "A3");
	private int key;
	private String text;

	AutoDriverEnum(int key, String text) {
	   this.key=key;
	   this.text=text;
	}

	public int getKey() {
		return this.key;
	}

	@Override
	public String getText() {
		return this.text;
	}

	@Override
	public String getValue() {
		return String.valueOf(this.key);
	}

}
