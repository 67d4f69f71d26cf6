/*
 * Looks up a javax.sql.DataSource by its JNDI name on every getConnection call and returns a
 * connection from it.
 */
package com.rentedex.v3x.dee.datasource;

import com.rentedex.v3x.dee.DataSource;
import com.rentedex.v3x.dee.resource.DbDataSource;

import java.sql.Connection;

import javax.naming.InitialContext;

/**
 * 容器以JNDI名称提供的数据库。
 */
public class JNDIDataSource implements DataSource, DbDataSource {
	private static final long serialVersionUID = 1L;

	private String jndi;

	public Connection getConnection() throws Exception {
		InitialContext ctx = new InitialContext();
		javax.sql.DataSource ds;
		try {
			// The context is closed in finally even when the lookup or the cast fails. The
			// connection is then requested from the looked-up object after that close.
			ds = (javax.sql.DataSource) ctx.lookup(jndi);
		} finally {
			ctx.close();
		}
		return ds.getConnection();
	}

	public String getJndi() {
		return jndi;
	}

	public void setJndi(String jndi) {
		this.jndi = jndi;
	}
}
