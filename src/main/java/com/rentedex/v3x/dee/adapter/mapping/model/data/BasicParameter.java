/*
 * Holds the name, value and type code of one model-mapping parameter, all fixed at construction,
 * plus a format string that can still be changed. The format stays null until setFormat is called,
 * so code that reads it must allow for null.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.data;

import java.io.Serializable;

/**
 * 模型映射中的基础参数：名称、值、数据类型（DataTypeEnum的键）和日期等的格式。
 */
public class BasicParameter implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final Object value;
	private final int fieldType;
	private String format;

	public BasicParameter(String name, Object value, int fieldType) {
		this.name = name;
		this.value = value;
		this.fieldType = fieldType;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public int getFieldType() {
		return fieldType;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
