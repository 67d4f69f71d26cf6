/*
 * Error codes 1002 to 1010 for the JDBC update adapter, all under JDBC_Update (category code
 * 1300). They run from missing table, field or condition names through building the SQL, preparing
 * the statement and executing the update.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum JdbcUpdateEnum implements ServiceExceptionEnumInterface{
	table_update_condition_name_is_null(1010,"条件字段名不能为空"),
	table_update_field_name_is_null(1009,"更新字段名不能为空"),
	table_name_is_null(1008,"更新数据库表名不能为空"),
	jdbc_update_sql_create_error(1007,"更新sql创建失败"),
	jdbc_prepareStatement_set_sql_error(1006,"prepareStatement 预编译失败，请检查sql"),
	jdbc_data_update_error(1005,"更新数据异常"),
	/**
	 * Names differ in case between enums (Unsupport_operation here, unsupport_operation in
	 * JdbcWriterEnum), so valueOf must use the exact spelling.
	 */
	Unsupport_operation(1004,"不支持的操作类型"),
	jdbc_prepareStatement_set_value_error(1003,"prepareStatement 设置插入数据失败"),
	/**
	 * DeeServiceExceptionEnum also has a connection_get_error constant, but with code 1004, so
	 * qualify it by enum type when both are imported.
	 */
	connection_get_error(1002,"连接池连接获取失败");
	
	
	private Integer code;
	private String message;
	private JdbcUpdateEnum(Integer code,String message) {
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
		return DeeAdapterEnum.JDBC_Update;
	}
	
	
	
}
