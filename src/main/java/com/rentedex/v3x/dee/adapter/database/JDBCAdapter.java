/*
 * A base class for adapters that take database connections from an injected DbDataSource;
 * subclasses obtain them through getConnection.
 */
package com.rentedex.v3x.dee.adapter.database;

import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.exception.adapterEnum.JdbcUpdateEnum;
import com.rentedex.v3x.dee.resource.DbDataSource;
import com.rentedex.v3x.dee.util.DeeExceptionUtils;

import java.sql.Connection;

/**
 * 使用数据库连接的适配器；数据源在dee.xml中以property ref注入。
 */
public abstract class JDBCAdapter implements Adapter {
	private static final long serialVersionUID = 1L;

	/**
	 * If this was never set, the null dereference in getConnection is caught and reported as a
	 * connection error.
	 */
	private DbDataSource dataSource;

	public DbDataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DbDataSource dataSource) {
		this.dataSource = dataSource;
	}

	protected Connection getConnection() throws TransformException {
		try {
			return dataSource.getConnection();
		} catch (Exception e) {
			// A failed connection attempt is reported under the connection_get_error code; the
			// null return is reached only if throwDeeException returns normally.
			DeeExceptionUtils.throwDeeException(JdbcUpdateEnum.connection_get_error, e);
			return null;
		}
	}
}
