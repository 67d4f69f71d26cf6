/*
 * Runs one caller-supplied SQL update or DDL statement on a connection borrowed from the given
 * data source and returns the affected row count.
 */
package com.rentedex.v3x.dee.util;

import com.rentedex.v3x.dee.resource.DbDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 执行自定义SQL
 *
 */
public class SqlExcuteUtil {
	public static int excuteBySQL(DbDataSource dataSource,String sql) throws Exception{
		
		int count=0;
		Connection connection = dataSource.getConnection();
		Statement stmt = null;
		try{
			stmt = connection.createStatement();
			// Per JDBC, the count is the number of affected rows, or 0 for statements that return
			// nothing.
			count = stmt.executeUpdate(sql);
		}catch(SQLException e){
			throw e;
		}finally{
			// Runs on success and on failure so the connection is released; stmt is still null
			// here if createStatement threw.
			JdbcUtils.close(connection, stmt);
		}
		return count;
	}
}
