/*
 * Error codes 1001 to 1010 for writing values back into A8 form tables. They run from parsing the
 * input string and getting a connection, through checking the master id, form id and master table
 * name, to running the SQL update.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum A8FormWriteWriterEnum  implements ServiceExceptionEnumInterface{
	
	/**
	 * Constants are declared out of code order (1010 down to 1008, then 1001 upward), so ordinal()
	 * does not follow the numeric code.
	 */
	document_parse_error(1010,"字符串转document失败"),
	get_connection_error(1009,"获取连接异常"),
	config_error(1008,"回写配置异常"),
	masterid_null_error(1001,"masterid为空"),
	masterid_format_error(1002,"masterid转换异常"),
	formid_format_error(1003,"formid转换异常"),
	master_table_name_null_error(1004,"查询主表名为空"),
	execute_sql_error(1005,"更新数据库字段值异常"),
	business_error(1006,"获取或处理表单数据业务异常"),
	execute_error(1007,"获取或处理表单数据业务异常");
	
	
	private Integer code;
	private String message;
	private A8FormWriteWriterEnum(Integer code,String message) {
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
	 * Category A8_Form_Write, code 5400.
	 */
	public DeeAdapterEnum getType(){
		return DeeAdapterEnum.A8_Form_Write;
	}
	
}
