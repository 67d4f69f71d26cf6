/*
 * Wraps a JDBC Connection so that code which closes connections as routine cleanup cannot end the
 * physical link to the database. Calls go straight to the one wrapped connection held in
 * sourceCon, and close() does nothing, so transaction state, settings and open statements all live
 * on that wrapped connection. The expected order is to build the wrapper around an open connection
 * and hand it to code that may call close() any number of times. The owner then calls trueclose()
 * once, when nobody needs the connection any more.
 */
package com.rentedex.v3x.common.dao;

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

/**
 * Connection wrapper that passes every call to the wrapped connection except close(). Callers can
 * close it as usual while the physical connection stays open.
 */
public class JdbcConnection implements Connection {

    /**
     * The wrapper's only state. The constructor assigns it once and nothing replaces it, so a
     * wrapper cannot be pointed at another connection after trueclose().
     */
    private Connection sourceCon = null;

    /**
     * The connection is stored as given and never checked. A null argument makes every delegated
     * call throw NullPointerException.
     */
    public JdbcConnection(Connection sourceCon) {
        this.sourceCon = sourceCon;
    }

    /**
     * Delegates without checking this wrapper first. So unwrap(JdbcConnection.class) and
     * isWrapperFor answer for the wrapped connection, not for this object.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return sourceCon.unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return sourceCon.isWrapperFor(iface);
    }

    /**
     * Statements come straight from the wrapped connection and are not wrapped. Their
     * getConnection() therefore returns the wrapped connection, whose close() really closes it.
     */
    @Override
    public Statement createStatement() throws SQLException {
        return sourceCon.createStatement();
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // As with createStatement, this statement belongs to the wrapped connection. Closing this
        // wrapper leaves it open, so callers must close their prepared statements themselves.
        return sourceCon.prepareStatement(sql);
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        // Callable statements follow the same rule. They are tied to the wrapped connection and
        // stay usable after close() on this wrapper.
        return sourceCon.prepareCall(sql);
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        return sourceCon.nativeSQL(sql);
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        // The mode is set on the wrapped connection and close() does not reset it. Whoever next
        // uses that connection inherits whatever auto-commit mode was left here.
        sourceCon.setAutoCommit(autoCommit);
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        return sourceCon.getAutoCommit();
    }

    @Override
    public void commit() throws SQLException {
        // With auto-commit off, an explicit commit here is how work done through the wrapper
        // becomes durable, because closing the wrapper ends nothing.
        sourceCon.commit();
    }

    @Override
    public void rollback() throws SQLException {
        // Undoes the wrapped connection's current transaction. That can include statements issued
        // by any other code holding the same wrapped connection.
        sourceCon.rollback();
    }

    /**
     * Lets plain JDBC code such as try-with-resources or finally blocks close this freely. A
     * pending transaction is neither committed nor rolled back here.
     */
    @Override
    public void close() throws SQLException {
        // 不关闭底层连接，需调用 trueclose()
    }

    /**
     * Reports the wrapped connection's state, so it still returns false after close() on this
     * wrapper. Only closing the wrapped connection, as trueclose() does, changes it.
     */
    @Override
    public boolean isClosed() throws SQLException {
        return sourceCon.isClosed();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        return sourceCon.getMetaData();
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        // Like auto-commit, the read-only flag is stored on the wrapped connection and outlasts
        // close() on this wrapper. The same goes for catalog, isolation, holdability and schema
        // below.
        sourceCon.setReadOnly(readOnly);
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return sourceCon.isReadOnly();
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        sourceCon.setCatalog(catalog);
    }

    @Override
    public String getCatalog() throws SQLException {
        return sourceCon.getCatalog();
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        sourceCon.setTransactionIsolation(level);
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        return sourceCon.getTransactionIsolation();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        // Warnings build up on the wrapped connection and are not cleared by close() here, so a
        // later user may see warnings left by earlier work.
        return sourceCon.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException {
        sourceCon.clearWarnings();
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return sourceCon.createStatement(resultSetType, resultSetConcurrency);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return sourceCon.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return sourceCon.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return sourceCon.getTypeMap();
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        // The map is handed to the wrapped connection as given and stays in force for everyone
        // using that connection.
        sourceCon.setTypeMap(map);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        sourceCon.setHoldability(holdability);
    }

    @Override
    public int getHoldability() throws SQLException {
        return sourceCon.getHoldability();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        // The savepoint is created in the wrapped connection's transaction. It stays usable for
        // rollback(Savepoint), through this wrapper or on the wrapped connection directly, until
        // that transaction ends.
        return sourceCon.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        return sourceCon.setSavepoint(name);
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        sourceCon.rollback(savepoint);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        sourceCon.releaseSavepoint(savepoint);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        return sourceCon.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
                                              int resultSetHoldability) throws SQLException {
        return sourceCon.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        return sourceCon.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return sourceCon.prepareStatement(sql, autoGeneratedKeys);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return sourceCon.prepareStatement(sql, columnIndexes);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return sourceCon.prepareStatement(sql, columnNames);
    }

    @Override
    public Clob createClob() throws SQLException {
        return sourceCon.createClob();
    }

    @Override
    public Blob createBlob() throws SQLException {
        return sourceCon.createBlob();
    }

    @Override
    public NClob createNClob() throws SQLException {
        return sourceCon.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return sourceCon.createSQLXML();
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        // Answers for the wrapped connection, so it can still return true after close() on this
        // wrapper. It returns false once the wrapped connection is closed or no longer valid.
        return sourceCon.isValid(timeout);
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        // A SQLClientInfoException from the wrapped connection passes through unchanged.
        sourceCon.setClientInfo(name, value);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        sourceCon.setClientInfo(properties);
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        return sourceCon.getClientInfo(name);
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        return sourceCon.getClientInfo();
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return null;
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        // typeName and attributes go through untouched, and the driver does any type mapping.
        return sourceCon.createStruct(typeName, attributes);
    }

    @Override
    public void setSchema(String schema) throws SQLException {
        sourceCon.setSchema(schema);
    }

    @Override
    public String getSchema() throws SQLException {
        return sourceCon.getSchema();
    }

    @Override
    public void abort(java.util.concurrent.Executor executor) throws SQLException {
        // Unlike close(), abort reaches the wrapped connection and ends it. A later trueclose()
        // then meets an already closed connection, which JDBC treats as a no-op.
        sourceCon.abort(executor);
    }

    @Override
    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
        // The timeout is set on the wrapped connection. It applies to all later calls on that
        // connection, whether they come through this wrapper or not.
        sourceCon.setNetworkTimeout(executor, milliseconds);
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        return sourceCon.getNetworkTimeout();
    }

    /**
     * 真正的关闭数据库连接
     * @throws Exception
     */
    public void trueclose() throws Exception {
        // After this, every delegated call fails on the closed wrapped connection. A repeated call
        // goes to close() again, which the JDBC contract makes a no-op.
        sourceCon.close();
    }
}
