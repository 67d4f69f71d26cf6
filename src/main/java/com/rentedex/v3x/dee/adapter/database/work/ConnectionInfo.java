/*
 * Wraps a JDBC connection together with its transaction mode and an error flag; commit, rollback
 * and close respect auto-commit and log SQL failures instead of throwing them.
 */
package com.rentedex.v3x.dee.adapter.database.work;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConnectionInfo {
	private static final Log log = LogFactory.getLog(ConnectionInfo.class);
	private Connection conn;
	private boolean isAutoCommit;
	
	/**
	 * Set only through setErrorMsg, which a failed commit also calls.
	 */
	private boolean isError = false;
	private String errorMsg ;
	
	public boolean isAutoCommit() {
		return isAutoCommit;
	}
	public Connection getConn() {
		return conn;
	}
	public boolean isError() {
		return isError;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.isError = true;
		this.errorMsg = errorMsg;
	}
	public ConnectionInfo(Connection conn, boolean isAutoCommit) {
		this.conn = conn;
		this.isAutoCommit = isAutoCommit;
		// A failure here is only logged, so isAutoCommit may not match the connection's real mode.
		try {
			conn.setAutoCommit(isAutoCommit);
		} catch (SQLException e) {
			log.error(e);
		} 
	}
	/**
	 * Commit and rollback do nothing in auto-commit mode. SQL errors are logged, not thrown; a
	 * failed commit is also recorded as this connection's error.
	 */
	public void commit() {
		if (!isAutoCommit()) {
			try {
				conn.commit();
			} catch (SQLException e) {
				log.error(e);
				setErrorMsg(e.getMessage());
			}
		}
	}
	public void rollback() {
		if (!isAutoCommit() && conn != null) {
			try {
				conn.rollback();
			} catch (SQLException e) {
				log.error(e);
			}
		}
	}
	public void close() {
		try {
			if (conn != null) {
				try {
					if (!this.isAutoCommit()) {
						// Discards any work not committed before close, then turns auto-commit
						// back on (the negation of false) before the connection is released.
						conn.rollback();
						conn.setAutoCommit(!this.isAutoCommit);
					}
				} finally {
					conn.close();
				}
			}
			// Reached only if no SQLException escaped; afterwards rollback does nothing because it
			// checks for null.
			conn = null;
		} catch (SQLException e) {
			log.error(e);
		}
	}
}
