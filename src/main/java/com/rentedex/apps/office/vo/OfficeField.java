package com.rentedex.apps.office.vo;

import com.rentedex.ctp.common.i18n.ResourceUtil;

public class OfficeField {
	
	private String name;
	
	private String display;
	
	private String fieldType;
	
	private String inputType;
	
	private String textType;
	
	private String enumId;

	/**
	 * All six parameters are Strings and are bound by position, so a swapped pair compiles
	 * unnoticed.
	 */
	public OfficeField(String name, String display, String fieldType, String inputType, String textType, String enumId){
		this.name = name;
		this.display = display;
		this.fieldType = fieldType;
		this.inputType = inputType;
		this.textType = textType;
		this.enumId = enumId;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	

	/**
	 * @return the display
	 */
	public String getDisplay() {
		return display;
	}

	/**
	 * @param display the display to set
	 */
	public void setDisplay(String display) {
		this.display = display;
	}
	 
	/**
	 * inputType must be non-null here. Any value other than member, department or select falls
	 * back to the text label. The localized label is added in parentheses after display.
	 */
	public String getInputTypeDisplay() {
		
		if (inputType.equals("member")) {
			return display + "(" + ResourceUtil.getString("office.template.field.member.js") + ")";
		} else if (inputType.equals("department")) {
			return display + "(" + ResourceUtil.getString("office.template.field.department.js") + ")";
		} else if (inputType.equals("select")) {
			return display + "(" + ResourceUtil.getString("office.template.field.select.js") + ")";
		}
		return display + "(" + ResourceUtil.getString("office.template.field.text.js") + ")";
	}

	/**
	 * @return the fieldType
	 */
	public String getFieldType() {
		return fieldType;
	}

	/**
	 * @param fieldType the fieldType to set
	 */
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	/**
	 * @return the inputType
	 */
	public String getInputType() {
		return inputType;
	}

	/**
	 * @param inputType the inputType to set
	 */
	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	/**
	 * @return the textType
	 */
	public String getTextType() {
		return textType;
	}

	/**
	 * @param textType the textType to set
	 */
	public void setTextType(String textType) {
		this.textType = textType;
	}

	/**
	 * @return the enumId
	 */
	public String getEnumId() {
		return enumId;
	}

	/**
	 * @param enumId the enumId to set
	 */
	public void setEnumId(String enumId) {
		this.enumId = enumId;
	}
	
	
	
}
