/*
 * Describes a database by driver class, URL, user and password, and gets connections for it from
 * JDBCConnectionManager. The four values must be set through the setters before getConnection is
 * called, because they are passed on exactly as set, null included.
 */
package com.rentedex.v3x.dee.datasource;

import com.rentedex.v3x.dee.DataSource;
import com.rentedex.v3x.dee.resource.DbDataSource;

import java.sql.Connection;

/**
 * dee.xml中以驱动、URL、用户名、密码配置的数据库，连接取自JDBCConnectionManager的连接池。
 */
public class JDBCDataSource implements DataSource, DbDataSource {
	private static final long serialVersionUID = 1L;

	private String driver;
	private String url;
	private String user;
	private String password;

	/**
	 * Each call passes the current four values to the manager, so a setter changed later affects
	 * only later connections.
	 */
	public Connection getConnection() throws Exception {
		return JDBCConnectionManager.getConnection(driver, url, user, password);
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
