/*
 * Turns a configured table name, a list of set-fields and a list of conditions into a
 * parameterized SQL update, runs it over a connection from the parent adapter, and stores the
 * affected-row count in the flow parameters under returnCode. createUpdateSql and
 * getUpdateFieldStr write the placeholders, while setFileValue binds values in the same order: all
 * fields first, then conditions, with between taking two slots. evalParaBeforeExe rewrites names
 * and values in place from flow parameters, so it has to run before execute builds the statement.
 */
package com.rentedex.v3x.dee.adapter.database;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.InitializingAdapter;
import com.rentedex.v3x.dee.adapter.database.ParamInfo.JdbcCondition;
import com.rentedex.v3x.dee.exception.adapterEnum.JdbcUpdateEnum;
import com.rentedex.v3x.dee.util.DeeExceptionUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * jdbc更新适配器
 */
public class JdbcUpdateAdapter extends JDBCAdapter implements InitializingAdapter{

	private static final Log log = LogFactory.getLog(JdbcUpdateAdapter.class); 

	//jdbc更新的条件(条件字段、操作符、比较值)
	private List<JdbcCondition> conditions;
	//jdbc更新的字段(更新字段、更新值)
	private List<JdbcCondition> fields;
	
	//jdbc更新的表名
	private String table_name;
	//是否支持插入的标识
	private String enable_insert;
	//jdbc执行更新返回的参数名称
	private String returnCode;

	/**
	 * The SQL is built before a connection is acquired, so configuration errors such as a blank
	 * table name are raised without opening one. The statement is closed before the connection in
	 * finally, and close failures are swallowed so they do not replace an earlier exception.
	 */
	@Override
	public Document execute(Document document) throws TransformException {

		Connection conn = null;
		PreparedStatement pstmt = null;
		//生成更新的sql
		String sql = createUpdateSql();
		if(StringUtils.isBlank(sql)){
			DeeExceptionUtils.throwDeeException(JdbcUpdateEnum.jdbc_update_sql_create_error);
		}
		try {
			conn =  getConnection();
			try{
				pstmt = conn.prepareStatement(sql);
			}catch (Exception e) {
				DeeExceptionUtils.throwDeeException(JdbcUpdateEnum.jdbc_prepareStatement_set_sql_error,e,"更新sql:%s",sql);
			}
			if(null != pstmt){
				//设置字段的值
				setFileValue(pstmt);
				try {
					// executeUpdate returns the number of matched rows, which goes into the
					// context parameters under the name held in returnCode; for three matched rows
					// that parameter holds 3.
					int count = pstmt.executeUpdate();
					//将更新的记录数放到流程参数中
					document.getContext().getParameters().add(returnCode, count);
				} catch (SQLException e) {
					DeeExceptionUtils.throwDeeException(JdbcUpdateEnum.jdbc_data_update_error,e,"更新sql:%s",sql);
				}
			}
		} finally{
			try {
				if (pstmt != null){
					pstmt.close();
				}
			} catch (SQLException ignored){}
			try {
				if (conn != null){
					conn.close();
				}
			} catch (SQLException ignored){}
		}
		return document;
	}

	/**
	 * 设置字段
	 * @param pstmt
	 * @throws TransformException
	 */
	private void setFileValue(PreparedStatement pstmt) throws TransformException {
		// JDBC parameter indexes start at 1, and i advances once per placeholder so it stays
		// aligned with the SQL text. With fields a and b and one between condition on y, a binds
		// at 1, b at 2, and y's bounds at 3 and 4.
		int i = 1;
		//设置要更新的字段
		for (JdbcCondition c : fields) {
			try {
				pstmt.setObject(i, c.getValue());
			} catch (SQLException e) {
				DeeExceptionUtils.throwDeeException(JdbcUpdateEnum.jdbc_prepareStatement_set_value_error,e
						,"位置:%d,value:%s",i,c != null?c.getValue():"null");
			}
			i++;
		}
		//设置比较的条件
		for (JdbcCondition c : conditions) {
			if("between".equals(c.getOpertion())){
				try {
					pstmt.setObject(i, c.getValue());
					i++;
					pstmt.setObject(i, c.getValue1());
					i++;
				} catch (SQLException e) {
					DeeExceptionUtils.throwDeeException(JdbcUpdateEnum.jdbc_prepareStatement_set_value_error,e
							,"位置:%d,value:%s",i,c != null?c.getValue():"null");
				}
				
			}else if("like".equals(c.getOpertion())){
				try {
					// The value is wrapped on both sides, so "abc" is bound as "%abc%" and matches
					// any text containing it; the SQL itself holds only a bare placeholder.
					pstmt.setObject(i, "%"+c.getValue()+"%");
				} catch (SQLException e) {
					DeeExceptionUtils.throwDeeException(JdbcUpdateEnum.jdbc_prepareStatement_set_value_error,e
							,"位置:%d,value:%s",i,c != null?c.getValue():"null");
				}
				i++;
			}else {
				try {
					pstmt.setObject(i, c.getValue());
				} catch (SQLException e) {
					DeeExceptionUtils.throwDeeException(JdbcUpdateEnum.jdbc_prepareStatement_set_value_error,e
							,"位置:%d,value:%s",i,c != null?c.getValue():"null");
				}
				i++;
			}
		}
		
	}

	/**
	 * 创建更新的sql
	 * @return 更新sql
	 * @throws TransformException
	 */
	private String createUpdateSql() throws TransformException {

		if(StringUtils.isBlank(table_name)){
			DeeExceptionUtils.throwDeeException(JdbcUpdateEnum.table_name_is_null);
		}
		//更新表
		StringBuilder sql = new StringBuilder("update ").append(table_name).append(" set ");
		//更新字段
		for (JdbcCondition c : fields) {
			// A field name that is blank or the literal text "null" is rejected before any SQL is
			// emitted.
			if(StringUtils.isBlank(c.getField()) || "null".equals(c.getField())){
				DeeExceptionUtils.throwDeeException(JdbcUpdateEnum.table_update_field_name_is_null);
			}
			// Each field becomes "name =?," and the comma after the last one is deleted below,
			// giving e.g. "update t set a =?,b =?".
			sql.append(c.getField()).append(" =").append("?").append(",");		
		}
		//删除最后一个","
		sql = sql.delete(sql.length()-1, sql.length());

		// The where clause is added only when there are conditions; with an empty list the update
		// has no filter and applies to every row.
		if(!conditions.isEmpty()){
			sql.append(" where ");
			//更新条件
			for (JdbcCondition c : conditions) {
				sql.append(getUpdateFieldStr(c)).append(" and ");
			}
			//删除最后的and
			sql = sql.delete(sql.length()-4, sql.length());
		}

		return sql.toString();
	}

	/**
	 * 获取更新条件字符串
	 * @param c 条件对象
	 * @return 条件sql片段
	 * @throws TransformException
	 */
	private String getUpdateFieldStr(JdbcCondition c) throws TransformException {
		if(StringUtils.isBlank(c.getField()) || "null".equals(c.getField())){
			DeeExceptionUtils.throwDeeException(JdbcUpdateEnum.table_update_condition_name_is_null);
		}
		String upStr = "";
		//如果是between 条件
		if("between".equals(c.getOpertion())){
			// between emits two placeholders, matching the two setObject calls for value and
			// value1 in setFileValue.
			upStr = c.getField()+" "+coverOperation(c.getOpertion())+" ? and ? ";
		}else{
			upStr = c.getField()+" "+coverOperation(c.getOpertion())+" ? ";
		}
		return upStr;
	}
	
	/**
	 * 转换操作符
	 * @param op
	 * @throws TransformException 
	 */
	private String coverOperation(String op) throws TransformException{
		// Maps the configured operator word to its SQL symbol; like and between pass through
		// unchanged, and any other value, including null, raises Unsupport_operation.
		if("等于".equals(op)){
			return "=";
		}else if("大于".equals(op)){
			return ">";
		}else if("小于".equals(op)){
			return "<";
		}else if("小于等于".equals(op)){
			return "<=";
		}else if("大于等于".equals(op)){
			return ">=";
		}else if("不等".equals(op)){
			return "<>";
		}else if("like".equals(op)){
			return "like";
		}else if("between".equals(op)){
			return "between";
		}
		DeeExceptionUtils.throwDeeException(JdbcUpdateEnum.Unsupport_operation,"operation:%s",op);
		return "=";
	}

	/**
	 * 执行更新之前，替换流程变量
	 */
	@Override
	public void evalParaBeforeExe(Parameters parameters) throws Exception {
		// The column name goes through evalString as well as the value, so a condition's field can
		// come from a flow variable. The results overwrite the configured text, so a later call
		// sees resolved values rather than the original expressions.
		for (JdbcCondition c : conditions) {
			c.setField(parameters.evalString(c.getField()));
			c.setValue(parameters.evalString(c.getValue()));
			// value1 is evaluated only when it is present and non-empty, which in practice means
			// between conditions.
			if(c.getValue1() != null && !"".equals(c.getValue1())){
				c.setValue1(parameters.evalString(c.getValue1()));
			}
		}
		// Set-fields use no second value, so only field and value are resolved.
		for (JdbcCondition c : fields) {
			c.setField(parameters.evalString(c.getField()));
			c.setValue(parameters.evalString(c.getValue()));
		}
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getTable_name() {
		return table_name;
	}

	public String getEnable_insert() {
		return enable_insert;
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	public void setEnable_insert(String enable_insert) {
		this.enable_insert = enable_insert;
	}

	/**
	 * conditions and fields must be non-null before execute, because the SQL builder iterates both
	 * lists and calls isEmpty on conditions.
	 */
	public void setConditions(List<JdbcCondition> conditions) {
		this.conditions = conditions;
	}

	public void setFields(List<JdbcCondition> fields) {
		this.fields = fields;
	}
	
	public List<JdbcCondition> getConditions() {
		return conditions;
	}

	public List<JdbcCondition> getFields() {
		return fields;
	}
	

}
