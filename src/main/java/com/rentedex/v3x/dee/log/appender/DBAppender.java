package com.rentedex.v3x.dee.log.appender;

import com.rentedex.v3x.dee.log.Appender;
import com.rentedex.v3x.dee.log.LoggingEvent;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 *  日志数据库输出实现
 *
 */
public class DBAppender extends Appender {
	private static final Log log = LogFactory.getLog(DBAppender.class);
	/**
	 * Created by getConnection and reused by every later doAppend; close() releases it, and doAppend
	 * releases it too when an insert fails with a SQLException, so the next call reconnects.
	 */
	protected Connection connection = null;
	public void doAppend(LoggingEvent event){
		PreparedStatement psmt = null;
		try{
			connection = this.getConnection();
			StringBuffer sql = new StringBuffer("insert into dee_log (id,date,level,content,exception) values(?,?,?,?,?)");
			psmt = connection.prepareStatement(sql.toString());
			// A random UUID with its dashes removed gives a 32-character hex id.
			psmt.setString(1, UUID.randomUUID().toString().replaceAll("-", ""));
			psmt.setString(2, super.getDate());
			psmt.setString(3, event.getLevel().name());
			psmt.setString(4, this.getString(event.getMessage()));
			// A null message or throwable is stored as an empty string, not SQL NULL.
			psmt.setString(5, this.getString(event.getT()));
			psmt.execute();
		}catch(Exception ex){
			// Failures are printed and not rethrown, so a failed insert does not reach the caller.
			ex.printStackTrace();
			if(ex instanceof SQLException){
				this.close();
				connection = null;
			}
		}finally{
			if(psmt!=null){
				try {
					psmt.close();
				} catch (SQLException e) {
					log.error("关闭conn出错",e);
				}
			}
		}
	}
	/**
	 * The driver class is loaded on every call, but a new connection is opened only while none is
	 * cached or the cached one is closed.
	 */
	protected Connection getConnection() throws SQLException, ClassNotFoundException{
		String url = super.map.get("deelog.appender.db.url");
		String name = super.map.get("deelog.appender.db.username");
		String pwd = super.map.get("deelog.appender.db.password");
		String driver = super.map.get("deelog.appender.db.driver");
		Class.forName(driver);
		if(connection==null||connection.isClosed()){
			connection = DriverManager.getConnection(url, name,pwd);
		}
		return connection;
	}
	
	private String getString(Object o){
		if(o==null)
			return "";
		return o.toString();
	}
	
	/**
	 * 关闭connection
	 */
	protected void close(){
		try {
			if(connection!=null&&!connection.isClosed()){
				connection.close();
			}
		} catch (SQLException e) {
			log.error("关闭conn出错",e);
		}
	}

	public static void main(String[] args){
		DBAppender d = new DBAppender();
		d.doAppend(null);
	}
}
