package com.rentedex.ctp.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;

import org.apache.commons.lang.StringUtils;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * Plain SQL on the <code>dataSource</code> bean: execute a statement with parameters, then read
 * its rows as maps (column labels in lower case). Made with <code>true</code>, it works on a
 * connection of its own, outside the current transaction. Close it when done.
 */
public class JDBCAgent {

	private static final Pattern NAMED = Pattern.compile(":(\\w+)");

	private final boolean ownConnection;
	private Connection connection;
	private PreparedStatement statement;
	private ResultSet resultSet;

	public JDBCAgent() {
		this(false);
	}

	public JDBCAgent(boolean ownConnection) {
		this.ownConnection = ownConnection;
	}

	private static DataSource dataSource() {
		return (DataSource) AppContext.getBean("dataSource");
	}

	/** A connection of the data source, which the caller closes. */
	public static Connection getRawConnection() throws SQLException {
		return dataSource().getConnection();
	}

	/** The database's product name in lower case, e.g. "mysql", "oracle". */
	public static String getDBType() {
		try {
			Connection c = getRawConnection();
			try {
				return c.getMetaData().getDatabaseProductName().toLowerCase();
			} finally {
				c.close();
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private Connection connection() throws SQLException {
		if (connection == null) {
			connection = ownConnection ? getRawConnection() : DataSourceUtils.getConnection(dataSource());
		}
		return connection;
	}

	/** Runs the statement; a query's rows are then read with {@link #resultSetToList()}. Returns the update count, or -1. */
	public int execute(String sql, List<Object> params) throws BusinessException, SQLException {
		closeStatement();
		statement = connection().prepareStatement(sql);
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				statement.setObject(i + 1, params.get(i));
			}
		}
		if (statement.execute()) {
			resultSet = statement.getResultSet();
			return -1;
		}
		return statement.getUpdateCount();
	}

	/**
	 * Runs SQL whose parameters are named (<code>:name</code>), taking their values from the map; a
	 * collection stands for as many parameters as it holds (<code>in (:ids)</code>).
	 */
	public int executeNamedSql(String sql, Map<String, Object> params) throws BusinessException, SQLException {
		List<Object> values = new ArrayList<Object>();
		Matcher m = NAMED.matcher(sql);
		StringBuffer positional = new StringBuffer();
		while (m.find()) {
			Object value = params.get(m.group(1));
			if (value instanceof Collection && !((Collection<?>) value).isEmpty()) {
				values.addAll((Collection<?>) value);
				m.appendReplacement(positional, StringUtils.repeat("?", ",", ((Collection<?>) value).size()));
				continue;
			}
			values.add(value);
			m.appendReplacement(positional, "?");
		}
		m.appendTail(positional);
		return execute(positional.toString(), values);
	}

	/** The rows of the last query, each a map of its columns in their order (lower-case labels). */
	@SuppressWarnings("unchecked")
	public <T extends Map<String, Object>> List<T> resultSetToList() throws SQLException {
		List<T> rows = new ArrayList<T>();
		if (resultSet == null) {
			return rows;
		}
		ResultSetMetaData md = resultSet.getMetaData();
		while (resultSet.next()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				row.put(md.getColumnLabel(i).toLowerCase(), resultSet.getObject(i));
			}
			rows.add((T) row);
		}
		return rows;
	}

	private void closeStatement() throws SQLException {
		if (resultSet != null) {
			resultSet.close();
			resultSet = null;
		}
		if (statement != null) {
			statement.close();
			statement = null;
		}
	}

	public void close() {
		try {
			closeStatement();
		} catch (SQLException ignored) {
			// the connection is released below all the same
		}
		if (connection != null) {
			if (ownConnection) {
				try {
					connection.close();
				} catch (SQLException ignored) {
					// nothing more to release
				}
			} else {
				DataSourceUtils.releaseConnection(connection, dataSource());
			}
			connection = null;
		}
	}
}
