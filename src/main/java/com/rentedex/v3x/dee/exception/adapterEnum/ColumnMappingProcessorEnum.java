/*
 * Error codes 1001 to 1004 for the column-mapping processor. They cover resolving mappings,
 * evaluating mapping expressions, target fields with no matching source node and a missing mapping
 * XML file.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum ColumnMappingProcessorEnum implements ServiceExceptionEnumInterface{
	
	column_mapping_error(1001,"获取对象映射异常"),
	execute_expression_error(1002,"执行映射表达式异常"),
	add_targetcolunm_withoutsource(1003,"设置目标字段中没有源数据字段对应的节点异常"),
	not_find_xml_file(1004,"没有找到映射xml文件");

	private Integer code;
	private String message;
	private ColumnMappingProcessorEnum(Integer code,String message) {
		this.code = code;
		this.message = message;
	}
	public Integer getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	/**
	 * All constants belong to the Mapping category, code 2300.
	 */
	public DeeAdapterEnum getType() {
		return DeeAdapterEnum.Mapping;
	}
	
	
	
}
