/*
 * A checked exception whose message names the statement; the cause is the wrapped runtime error or
 * null.
 */
package com.rentedex.v3x.common.dao;

/**
 * 按名字执行 SQL 出错。
 */
public class JdbcAccessDataException extends Exception {
	private static final long serialVersionUID = 3170216346520307702L;

	public JdbcAccessDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
