/*
 * Carries one form field as three strings: its display name, its raw value and the value shown to
 * users. FormUtils fills value from a column's value element and displayValue from its title
 * element. The load and save methods use the same three keys, so a saved list reads back into the
 * same fields.
 */
package com.rentedex.v3x.services.form.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 表单字段的值：字段显示名、值和显示值
 */
public class ValueExport extends DataPojo_Base {

	// 字段显示名
	private String displayName;

	// 值
	private String value;

	// 显示值
	private String displayValue;

	public ValueExport() {
		// Sets the inherited type name and version 1 when the object is built.
		fTypeName = "ValueExport";
		fVersion = 1;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		displayName = aPropertyList.getString("displayName");
		value = aPropertyList.getString("value");
		displayValue = aPropertyList.getString("displayValue");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setString("displayName", displayName);
		aPropertyList.setString("value", value);
		aPropertyList.setString("displayValue", displayValue);
	}
}
