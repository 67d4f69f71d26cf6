/*
 * Writes the document's table elements to a database in one transaction. For each child element
 * whose name is a key in targetIds, a DatabaseOp picked from the connection builds update and
 * insert SQL plus one ParamInfo per row. Rows are first updated in batches, and rows whose update
 * matched nothing are collected and then inserted in batches. Autocommit is off for the whole run:
 * one commit follows all tables, and a DeeException or RuntimeException rolls back. The finally
 * block turns autocommit back on and closes both statements and the connection. targetIds must be
 * set before execute, since it is read without a null check.
 */
package com.rentedex.v3x.dee.adapter.database;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.database.addition.operation.DatabaseOp;
import com.rentedex.v3x.dee.adapter.database.addition.operation.DatabaseOpFactory;
import com.rentedex.v3x.dee.adapter.database.addition.operation.ParamInfo;
import com.rentedex.v3x.dee.adapter.database.addition.operation.SqlResult;
import com.rentedex.v3x.dee.exception.DeeException;
import com.rentedex.v3x.dee.exception.adapterEnum.JdbcWriterEnum;
import com.rentedex.v3x.dee.util.DeeExceptionUtils;
import com.rentedex.v3x.dee.util.JdbcUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 写入数据库适配器，采用jdbc批量写入数据库
 */
public class OneThreadJDBCWriter extends JDBCAdapter{

	private static final Log log = LogFactory.getLog(OneThreadJDBCWriter.class); 

	/**
	 * Keys are the element names of the tables to write. The whole map is also handed to
	 * generateSql for each table.
	 */
	private Map<String, String> targetIds;

	@Override
	public Document execute(Document document) throws TransformException {
		/**
		 * 在上下文获取每批处理条数
		 */
		Parameters parameters = document.getContext().getParameters();
		// Default batch size of 500, overridden by dee.default.threadDataNum. The value must parse
		// as an int, and zero makes the modulo checks below throw ArithmeticException.
		int submitNum = 500;
		if (parameters != null && parameters.getValue("dee.default.threadDataNum") != null) {
			submitNum = Integer.parseInt(parameters.getValue("dee.default.threadDataNum").toString());
		}
		
		//数据库链接
		Connection connection = null;
		//修改处理语句
		PreparedStatement updateStmt = null;
		//插入处理语句
		PreparedStatement insertStmt = null;
		
		//获取链接
		connection = getConnection();
		try{
			/**
			 * 获取DB处理对象
			 */
			DatabaseOp databaseOp = DatabaseOpFactory.getInstance().getByConnection(connection);
			
			// Turning autocommit off makes every batch of every table part of one transaction, so
			// the single commit below applies all of them or none.
			try {
				//JDBC批量写入，修改autoCommit
				connection.setAutoCommit(false);
			} catch (SQLException e) {
				DeeExceptionUtils.throwDeeException(JdbcWriterEnum.jdbc_autosubmit_set_error,e
						,"autoCommit:%s","false");
			}

			// 文档中的表对象集合
			List<Document.Element> tableElements = document.getRootElement().getChildren();
			
			//校验是否符和条件
			validateSource(tableElements);
			// Both statement variables are reused from table to table, so only the last prepared
			// pair is still open when the finally block runs.
			for (final Document.Element tableElement : tableElements) {

				//如果填写的table不包括有对应的表，跳过
				if (!targetIds.containsKey(tableElement.getName()))
					continue;

				/**
				 * 处理sql
				 */
				SqlResult sqlResult = databaseOp.generateSql(tableElement, targetIds, getDataSource(), document.getContext());

				// A null result or an empty parameter list skips the table without preparing any
				// statement.
				if (sqlResult == null)
					continue;

				List<ParamInfo> params = sqlResult.getParams();

				// 数据列表为空的时候，直接跳过
				if (params == null || params.size() == 0)
					continue;

				// Holds the rows that still need inserting. It is filled only by the update pass,
				// so a table with insert SQL but no update SQL inserts nothing.
				List<ParamInfo> newParams = new ArrayList<ParamInfo>();
				//修改语句存在的
				if (StringUtils.isNotBlank(sqlResult.getUpdateSql())) {

					// Closes the statement left from the previous table before a new one is
					// prepared for this table's SQL.
					JdbcUtils.close(updateStmt);
					try {
						updateStmt = connection.prepareStatement(sqlResult.getUpdateSql());
					} catch (SQLException e) {
						DeeExceptionUtils.throwDeeException(JdbcWriterEnum.jdbc_prepareStatement_create_error,e
								,"更新sql:%s",sqlResult.getUpdateSql());
					}

					//修改计数器
					int updateCount = 0;
					//修改循环
					for (int i = 1; i <= params.size(); i++) {
						ParamInfo updateParam = params.get(i - 1);
						List updateCond = updateParam.getUpdateParams();
						//设置修改处理语句参数值
						int n = 1;
						// Values bind by position from 1 in list order. Non-null values are bound
						// as their toString text, and null stays null.
						for (Object c : updateCond) {
							try {
								//更新语句的参数值
								updateStmt.setObject(n++, c != null ? c.toString() : c);
							} catch (SQLException e) {
								DeeExceptionUtils.throwDeeException(JdbcWriterEnum.jdbc_prepareStatement_set_value_error,e
										,"sql:%s,位置:%s,value:%s",sqlResult.getUpdateSql(),n,c != null ? c.toString() : "");
							}
						}
						try {
							updateStmt.addBatch();

							//如果到达处理条数 话，或者就到了最后一条，就开始批量执行
							if (i % submitNum == 0 || i == params.size()) {
								// A batch runs when the row number reaches a multiple of submitNum
								// or the last row. With 1200 rows and a size of 500, batches run
								// at rows 500, 1000 and 1200.
								int[] updateCounts = updateStmt.executeBatch();
								updateStmt.clearBatch();

								// 提取修改不到的数据列表
								for (int k = 0; k < updateCounts.length; k++) {
									if (updateCounts[k] == 0) {
										try {
											// Maps a batch result back to its row. In the second
											// batch (updateCount 1) with size 500, k = 3 is row
											// 503. Rows whose update touched nothing are queued
											// for insert. Any other count, including the JDBC
											// SUCCESS_NO_INFO value, is not queued.
											ParamInfo updateParamInfo = params.get(submitNum * updateCount + k);
											newParams.add(updateParamInfo);
										} catch (IndexOutOfBoundsException e) {
											DeeExceptionUtils.throwDeeException(JdbcWriterEnum.index_Out_Of_Bounds,e,"总长:%d,索引:%d",params.size(),submitNum * updateCount + k);
										}
									}
								}

								// Counts the batches already run, which gives the row offset that
								// the index mapping above relies on.
								updateCount++;
							}

						} catch (SQLException e) {
							DeeExceptionUtils.throwDeeException(JdbcWriterEnum.jdbc_data_update_error,e
									,"更新sql:%s",sqlResult.getUpdateSql());
						}

					}
				}

				// 如果存在未修改到的数据，则循环进行插入
				if (StringUtils.isNotBlank(sqlResult.getInsertSql())) {

					// The insert statement is closed and prepared again per table, in the same way
					// as the update statement.
					JdbcUtils.close(insertStmt);
					try {
						insertStmt = connection.prepareStatement(sqlResult.getInsertSql());
					} catch (SQLException e) {
						DeeExceptionUtils.throwDeeException(JdbcWriterEnum.jdbc_prepareStatement_create_error,e
								,"插入sql:%s",sqlResult.getInsertSql());
					}

					// 执行插入
					for (int j = 1; j <= newParams.size(); j++) {

						ParamInfo insertParamInfo = newParams.get(j - 1);

						List insertCond = insertParamInfo.getInsertParams();
						//设置插入的参数值
						int m = 1;
						for (Object c : insertCond) {
							try {
								//插入语句的参数值
								insertStmt.setObject(m++, c != null ? c.toString() : c);
							} catch (SQLException e) {
								DeeExceptionUtils.throwDeeException(JdbcWriterEnum.jdbc_prepareStatement_set_value_error,e
										,"sql:%s,位置:%s,value:%s",sqlResult.getInsertSql(),m,c != null ? c.toString() : "");
							}
						}

						try {
							insertStmt.addBatch();
							// Uses the same flush rule, applied only to the rows that the update
							// pass left unmatched.
							if (j % submitNum == 0 || j == newParams.size()) {
								insertStmt.executeBatch();
								insertStmt.clearBatch();
							}
						} catch (SQLException e) {
							DeeExceptionUtils.throwDeeException(JdbcWriterEnum.jdbc_data_insert_error,e
									,"插入 sql:%s",sqlResult.getInsertSql());
						}
					}

				}
			}
			try {
				// This is the only commit, reached after every table has been written.
				connection.commit();
			} catch (SQLException e) {
				DeeExceptionUtils.throwDeeException(JdbcWriterEnum.submit_data_error,e);
			}

		}catch (DeeException e) {
			// Rolls back every table's writes before rethrowing.
			JdbcUtils.rollback(connection);
			throw e;
		}catch (RuntimeException e) {
			JdbcUtils.rollback(connection);
			throw e;
		} finally {
			
			// Autocommit is turned back on before the connection closes. Failures here are ignored
			// so they cannot hide an exception thrown earlier.
			try {
				//将autoCommit改回来
				connection.setAutoCommit(true);
			} catch (SQLException ignored) {
			}
			//关闭语句
			JdbcUtils.close(insertStmt);
			JdbcUtils.close(updateStmt);
			JdbcUtils.close(connection);
		}

		return document;
	}


	/**
	 * 校验源数据
	 * @param tableElements
	 * @throws TransformException
	 */
	private void validateSource(List<Document.Element> tableElements) throws TransformException {
		//判断配置的表在源数据中是否存在
		for (String key : targetIds.keySet()) {
			// Stays true until a source table with the configured name is found. A missing table
			// is only logged as a warning and does not stop the write.
			boolean flag = true;
			for (Document.Element table : tableElements) {
				// 数据与配置的表名字一致
				if (table.getName().equals(key)) {
					flag = false;
				}
			}
			//有不符和要求的,以warn级别记录
			if (flag) {
				// The exception is built only so the warning carries its code and message. It is
				// never thrown.
				DeeException e = DeeExceptionUtils.createBaseDeeException(JdbcWriterEnum.source_data_not_found_table,"配置表名:%s",key);
				log.warn(e);
				
			}
		}
	}

	public Map<String, String> getTargetIds() {
		return targetIds;
	}

	public void setTargetIds(Map<String, String> targetIds) {
		this.targetIds = targetIds;
	}

}
