/*
 * Error codes 1002 to 1016 for the JDBC writer, all under JDBC_Writer (category code 1200). They
 * cover finding row nodes and table names in the source document, key mappings, statement
 * creation, insert and update, commit mode, manual submit and an interrupted writer thread.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum JdbcWriterEnum implements ServiceExceptionEnumInterface{
	
	
	/**
	 * Codes run down from 1016 to 1002 in declaration order with no gaps or repeats, so each code
	 * names exactly one of the 15 constants.
	 */
	writer_thread_interrupted(1016,"数据写入线程中断"),
	submit_data_error(1015,"手工提交数据异常"),
	source_data_not_found_table(1014,"来源数据document中未找到配置表名"),
	jdbc_update_sql_create_error(1013,"更新sql创建失败"),
	jdbc_data_update_error(1012,"更新数据异常"),
	jdbc_data_insert_error(1011,"插入数据异常"),
	jdbc_row_is_null(1010,"document下未找到row节点"),
	jdbc_id_is_null(1009,"适配器主键未设置"),
	jdbc_table_id_mapping_is_null(1008,"数据库表与主键的映射不能为空"),
	index_Out_Of_Bounds(1007,"从集合获取数据，索引越界"),
	jdbc_prepareStatement_create_error(1006,"prepareStatement创建失败"),
	jdbc_update_insert_error(1005,"jdbc更新插入数据异常"),
	jdbc_autosubmit_set_error(1004,"设置连接提交模式失败"),
	unsupport_operation(1003,"不支持的操作类型"),
	jdbc_prepareStatement_set_value_error(1002,"prepareStatement 设置插入数据失败");
	
	
	private Integer code;
	private String message;
	private JdbcWriterEnum(Integer code,String message) {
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
		return DeeAdapterEnum.JDBC_Writer;
	}
	
	
	
}
