/*
 * Wraps a pooled JDBC connection so that most calls are forwarded unchanged to the underlying
 * connection, while close() hands the wrapper back to its owning ConInfo instead of closing
 * anything. trueclose() is the method that actually closes the underlying connection. Every
 * prepareStatement and prepareCall overload first records its SQL text, and getExecuteSql()
 * returns it, so the latest prepared SQL can be read while the connection is out. The pool name
 * and last-use time are plain fields that outside code sets and reads; nothing in this class
 * updates them on its own.
 */
package com.rentedex.v3x.dbpool.source;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * 代理连接类
 */
public class ProxyConnection implements Connection {

	/**
	 * The real connection that the forwarding methods call. It is set once in the constructor and
	 * closed only by trueclose().
	 */
	private Connection sourceCon = null;
	/**
	 * The owner that close() hands this wrapper back to. If it is null, close() throws a
	 * NullPointerException.
	 */
	private ConInfo ownerinfo = null;
	/**
	 * Holds the SQL from the latest prepareStatement or prepareCall overload and is overwritten on
	 * each call. createStatement and nativeSQL leave it unchanged, and it stays null until the
	 * first prepare.
	 */
	private String executeSql = null;
	/**
	 * Pool name kept for callers; only its getter and setter touch it.
	 */
	private String fDbName;
	/**
	 * Stays 0 until setLastGetTime is called; neither close() nor any forwarding method updates
	 * it.
	 */
	private long fLastGetTime;

	/**
	 * 获得创建当前连接对象的连接池名
	 * 
	 * @return Returns the dbName.
	 */
	public String getDbName() {
		return fDbName;
	}

	/**
	 * 设置创建当前连接对象的连接池名
	 * 
	 * @param aDbName
	 *            The dbName to set.
	 */
	public void setDbName(String aDbName) {
		fDbName = aDbName;
	}

	/**
	 * 获取当前连接最近一次被使用的时间
	 * 
	 * @return Returns the lastGetTime.
	 */
	public long getLastGetTime() {
		return fLastGetTime;
	}

	/**
	 * 设置当前连接最近一次被使用的时间
	 * 
	 * @param aLastGetTime
	 *            The lastGetTime to set.
	 */
	public void setLastGetTime(long aLastGetTime) {
		fLastGetTime = aLastGetTime;
	}

	/**
	 * Neither argument is checked, and dbName and lastGetTime keep their defaults until their
	 * setters run.
	 */
	public ProxyConnection(Connection Acon, ConInfo Aownerinfo) {
		sourceCon = Acon;
		ownerinfo = Aownerinfo;
	}

	/**
	 * The answer comes from the driver's connection, so this wrapper's own type plays no part in
	 * unwrap or isWrapperFor.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return this.sourceCon.unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return this.sourceCon.isWrapperFor(iface);

	}

	public Statement createStatement() throws SQLException {

		return this.sourceCon.createStatement();
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// The SQL is recorded before the driver call, so a statement that fails to prepare is
		// still the one getExecuteSql() reports.
		this.executeSql = sql;
		return this.sourceCon.prepareStatement(sql);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		this.executeSql = sql;
		return this.sourceCon.prepareCall(sql);
	}

	public String nativeSQL(String sql) throws SQLException {

		return this.sourceCon.nativeSQL(sql);
	}

	/**
	 * Settings such as auto-commit, read-only, catalog and isolation go straight to the underlying
	 * connection, and close() does not reset them, so they carry over to the wrapper's next use.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {

		this.sourceCon.setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException {

		return this.sourceCon.getAutoCommit();
	}

	public void commit() throws SQLException {

		this.sourceCon.commit();
	}

	public void rollback() throws SQLException {

		this.sourceCon.rollback();
	}

	/**
	 * 不真正关闭底层连接，而是交还给所属的ConInfo释放
	 * 
	 */
	public void close() throws SQLException {
		// The underlying connection stays open, so isClosed() still returns false after this call
		// unless the driver itself closed the connection.
		this.ownerinfo.releaseConnection(this);
	}

	public boolean isClosed() throws SQLException {

		// This reflects the underlying connection, not whether close() was called on this wrapper.
		return this.sourceCon.isClosed();
	}

	public DatabaseMetaData getMetaData() throws SQLException {

		return this.sourceCon.getMetaData();
	}

	public void setReadOnly(boolean readOnly) throws SQLException {

		this.sourceCon.setReadOnly(readOnly);
	}

	public boolean isReadOnly() throws SQLException {

		return this.sourceCon.isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException {
		this.sourceCon.setCatalog(catalog);
	}

	public String getCatalog() throws SQLException {

		return this.sourceCon.getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException {

		this.sourceCon.setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException {

		return this.sourceCon.getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {

		return this.sourceCon.getWarnings();
	}

	public void clearWarnings() throws SQLException {

		this.sourceCon.clearWarnings();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {

		return this.sourceCon.createStatement(resultSetType, resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		this.executeSql = sql;
		return this.sourceCon.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		this.executeSql = sql;
		return this.sourceCon.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {

		return this.sourceCon.getTypeMap();
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {

		this.sourceCon.setTypeMap(map);
	}

	public void setHoldability(int holdability) throws SQLException {

		this.sourceCon.setHoldability(holdability);

	}

	public int getHoldability() throws SQLException {

		return this.sourceCon.getHoldability();
	}

	public Savepoint setSavepoint() throws SQLException {

		return this.sourceCon.setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException {

		return this.sourceCon.setSavepoint(name);
	}

	public void rollback(Savepoint savepoint) throws SQLException {

		this.sourceCon.rollback(savepoint);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {

		this.sourceCon.releaseSavepoint(savepoint);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {

		return this.sourceCon.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		this.executeSql = sql;
		return this.sourceCon.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		this.executeSql = sql;
		return this.sourceCon.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		this.executeSql = sql;
		return this.sourceCon.prepareStatement(sql, autoGeneratedKeys);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		this.executeSql = sql;
		return this.sourceCon.prepareStatement(sql, columnIndexes);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		this.executeSql = sql;
		return this.sourceCon.prepareStatement(sql, columnNames);
	}

	public Clob createClob() throws SQLException {

		return this.sourceCon.createClob();
	}

	public Blob createBlob() throws SQLException {

		return this.sourceCon.createBlob();
	}

	public NClob createNClob() throws SQLException {

		return this.sourceCon.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {

		return this.sourceCon.createSQLXML();
	}

	public boolean isValid(int timeout) throws SQLException {

		return this.sourceCon.isValid(timeout);
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException {

		this.sourceCon.setClientInfo(name, value);
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {

		this.sourceCon.setClientInfo(properties);
	}

	public String getClientInfo(String name) throws SQLException {

		return this.sourceCon.getClientInfo(name);
	}

	public Properties getClientInfo() throws SQLException {

		return this.sourceCon.getClientInfo();
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {

		return null;
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {

		return this.sourceCon.createStruct(typeName, attributes);
	}

	/**
	 * This is the only path that closes sourceCon. Later forwarding calls reach a closed
	 * connection and fail however the driver decides.
	 */
	public void trueclose() throws Exception {

		this.sourceCon.close();

	}

	public void setSchema(String schema) throws SQLException {

	}

	public String getSchema() throws SQLException {
		return "";
	}

	public void abort(Executor executor) throws SQLException {

	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {

	}

	public int getNetworkTimeout() throws SQLException {
		return 0;
	}

	/**
	 * Returns the SQL from the most recent prepare on this wrapper, or null if there has been
	 * none. No method resets the field, so after close() and reuse the old SQL remains until the
	 * next prepare.
	 */
	public String getExecuteSql() {

		return this.executeSql;
	}

}
