/*
 * Error codes 1004 to 1014 for the JDBC reader, all under JDBC_Reader (category code 1100). They
 * cover initialisation, query execution, table metadata, counting, cursor paging and parsing of
 * advanced-search parameters.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum JDBCReaderEnum  implements ServiceExceptionEnumInterface{
	
	jdbc_advanceSearch_formart_error(1014,"高级查询参数格式异常"),
	/**
	 * These three constants share code 1013 and differ only by message, so getCode alone cannot
	 * tell them apart; compare the constants themselves.
	 */
	jdbc_sql_and_name_is_null(1013,"查询sql和名称未配置"),
	jdbc_sql_is_null(1013,"查询sql不能为空"),
	jdbc_sql_name_is_null(1013,"查询sql名称不能为空"),
	jdbc_page_cursor_set_error(1012,"游标分页设置异常"),
	jdbc_data_get_count(1011,"获取数据总数异常"),
	jdbc_reflect_error(1010,"反射调用方法异常"),
	Jdbc_table_data_get_error(1009,"数据库数据获取失败"),
	Jdbc_table_field_is_not_null(1008,"数据库元数据字段名不能为空"),
	Jdbc_db_table_meta_error(1007,"数据库表元数据 查询异常"),
	Jdbc_read_error(1006,"jdbc 查询异常,请检查sql"),
	/**
	 * Code 1005 is the out-of-memory case, and its message asks for a smaller PageSize.
	 */
	Jdbc_resultSet_is_big(1005,"结果集过大导致内存不足,请重新设置PageSize."),
	JdbcFormat_init_error(1004,"JdbcFormat初始化异常");

	private Integer code;
	private String message;
	private JDBCReaderEnum(Integer code,String message) {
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
		return DeeAdapterEnum.JDBC_Reader;
	}
	
	
	
}
