/*
 * JDBC helpers that skip null arguments and log any SQLException instead of throwing it, so they
 * can be called from finally blocks.
 */
package com.rentedex.v3x.dee.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JDBC资源的关闭与回滚；关闭失败只记日志。
 */
public class JdbcUtils {
	private static Log log = LogFactory.getLog(JdbcUtils.class);

	public static void close(Connection conn, Statement stmt) {
		// The statement is closed before its connection, and a failure while closing it does not
		// stop the connection from being closed.
		close(stmt);
		close(conn);
	}

	public static void close(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
	}

	public static void close(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
	}

	public static void rollback(Connection conn) {
		try {
			if (conn != null) {
				conn.rollback();
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
	}

	/** 值是否为Oracle序列的用法（xx.nextval / xx.currval） */
	public static boolean isSeq(String value) {
		// After trimming, matches a dotted identifier ending in lowercase .nextval or .currval.
		// For example, seq_a.nextval and s.t.currval match, but SEQ.NEXTVAL does not. A null value
		// throws.
		return value.trim().matches("[A-Za-z_][A-Za-z0-9_$#]*(\\.[A-Za-z_][A-Za-z0-9_$#]*)*\\.(nextval|currval)");
	}
}
