/*
 * Stored-procedure call failures held as fixed code and message pairs, implementing
 * ServiceExceptionEnumInterface so each constant can be reported with its code, its message and
 * the adapter type returned by getType.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum ProcedureProcessorEnum implements ServiceExceptionEnumInterface {

	/**
	 * Codes run from 1001 to 1008 in declaration order and are unique within this enum.
	 */
	get_connection_error(1001, "存储过程调用获取链接出错"), 
    get_database_type_error(1002, "存储过程调用数据库类型获取异常"),
    create_call_error(1003, "存储过程调用执行字符串拼接出错"),
    set_params_error(1004, "存储过程调用参数设置出错"),
    get_result_error(1005, "存储过程调用获取执行结果出错"),
    create_document_error(1006, "存储过程调用根据执行结果生成document出错"),
    add_param_error(1007, "存储过程调用根据执行结果生成document出错"),
    call_procedure_error(1008, "存储过程调用出错");
	private Integer code;

	private String message;

	private ProcedureProcessorEnum(Integer code, String message) {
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
		return DeeAdapterEnum.Procedure_Processor;
	}

}
