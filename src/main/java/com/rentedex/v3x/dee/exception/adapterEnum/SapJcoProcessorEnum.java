/*
 * Failures of SAP JCo function calls as code and message pairs: checks on method and return
 * settings, JCo initialisation and destination creation, parameter, structure and table mapping,
 * transaction commits and document building. getType tags all of them as SAP_JCO.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum SapJcoProcessorEnum implements ServiceExceptionEnumInterface {
	/**
	 * Constants are declared from 1023 down to 1002, so values() and ordinal() run opposite to
	 * code order; for example, method_is_null has the last ordinal, 21, and the smallest code,
	 * 1002.
	 */
	jco_no_data_model(1023, "jco服务调用未获取到参数模型"),	
	jco_no_in_params(1022, "jco服务调用未获取到输入参数"),	
	model_param_error(1021, "解析数据模型content获取JCO参数名出错"),
	source_data_error(1020, "来源数据异常"),
	return_parameter_is_not_exist(1019, "不存在的输出参数"),
	base_parameter_is_not_exist(1018, "不存在的输入参数"),
	table_mapping_data_error(1017, "table映射数据，格式异常"),
	structure_mapping_data_error(1016, "structure映射数据，格式异常"),
	jco_transaction_error(1015, "事务函数提交异常"),
	jco_execute_error(1014, "table映射中存在空对象"),
	jcoDestination_create_error(1013, "JCoDestination创建失败"),
	document_create_error(1012, "document构建失败"),
	jco_table_mapping_is_null(1011, "table映射中存在空对象"),
	table_parameter_is_not_exist(1010, "不存在的table类型输入参数"),
	document_parameter_no_data(1009, "来源document的映射节点下子节点不存在"),
	document_not_fount_parameter(1008, "来源document未找到映射参数"),
	structure_parameter_is_not_exist(1007, "不存在的structure类型输入参数"),
	jco_structure_mapping_is_null(1006, "Structure映射中存在空对象"),
	jco_method_get_error(1005, "获取sap函数失败"),
	jco_init_error(1004, "初始化JCO出现异常"),
	return_is_null(1003, "返回参数设置不能为空"),
	method_is_null(1002, "方法名不能为空");
	private Integer code;

	private String message;

	private SapJcoProcessorEnum(Integer code, String message) {
		this.code = code;
		this.message = message;
	}

	public Integer getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public DeeAdapterEnum getType() {
		return DeeAdapterEnum.SAP_JCO;
	}

}
