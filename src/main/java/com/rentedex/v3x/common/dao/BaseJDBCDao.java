/*
 * Runs named SQL statements through Spring's JdbcTemplate, binding the values to the ? markers by
 * position. Both methods resolve the name first and wrap runtime failures in
 * JdbcAccessDataException.
 */
package com.rentedex.v3x.common.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 按名字执行 SQL 的 DAO：语句放在注入的 sqlStatements 里（名字 = 带 ? 的 SQL），值按位置传入。
 */
public class BaseJDBCDao extends JdbcDaoSupport {
	/**
	 * Starts empty, so every name is undefined until the setter is called.
	 */
	private Properties sqlStatements = new Properties();

	public void setSqlStatements(Properties sqlStatements) {
		this.sqlStatements = sqlStatements;
	}

	/**
	 * Fails before touching the database when the name has no statement, and the exception then
	 * has no cause.
	 */
	private String sql(String name) throws JdbcAccessDataException {
		String sql = sqlStatements.getProperty(name);
		if (sql == null) {
			throw new JdbcAccessDataException("没有定义 SQL：" + name, null);
		}
		return sql;
	}

	/** 每行一个 Object[]，按选出的列的顺序 */
	public List<Object[]> query(String name, Object[] params) throws JdbcAccessDataException {
		try {
			return getJdbcTemplate().query(sql(name), params, new RowMapper<Object[]>() {
				public Object[] mapRow(ResultSet rs, int rowNum) throws SQLException {
					Object[] row = new Object[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						// JDBC columns start at 1 and array slots at 0.
						row[i] = rs.getObject(i + 1);
					}
					return row;
				}
			});
		} catch (RuntimeException e) {
			// Spring reports database errors as unchecked exceptions, so they are wrapped here
			// with the statement name as the message.
			throw new JdbcAccessDataException(name, e);
		}
	}

	/** 返回影响的行数 */
	public int bulkUpdate(String name, Object[] params) throws JdbcAccessDataException {
		try {
			return getJdbcTemplate().update(sql(name), params);
		} catch (RuntimeException e) {
			throw new JdbcAccessDataException(name, e);
		}
	}
}
