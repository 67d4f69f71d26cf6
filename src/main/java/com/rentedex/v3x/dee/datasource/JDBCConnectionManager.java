/*
 * Hands out JDBC connections from c3p0 pools, keeping one JDBCConnectionManager per distinct
 * driver, url, user and password combination in a static concurrent map. The static getConnection
 * builds the lookup key, returns a connection from an existing manager if one is cached, and
 * otherwise creates, tests and caches a new manager under a lock. Each manager owns a single
 * ComboPooledDataSource configured once in the private constructor, and its instance getConnection
 * just checks a connection out of that pool.
 */
package com.rentedex.v3x.dee.datasource;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JDBC连接管理 <br>
 */
public class JDBCConnectionManager {
    private static Log log = LogFactory.getLog(JDBCConnectionManager.class);

    /**
     * Keyed by the plain concatenation of all four connection arguments, so any change to one of
     * them leads to a separate pool.
     */
    private static Map<String, JDBCConnectionManager> jdbcConnectionManagerMap = new ConcurrentHashMap<String, JDBCConnectionManager>();

    
    private ComboPooledDataSource ds;

    /**
     * 获取数据连接
     * 
     * @param driver
     * @param url
     * @param userName
     * @param password
     * @return
     * @throws SQLException
     */
    public static Connection getConnection(String driver, String url, String userName, String password) throws SQLException {
        try {
            String jdbcKey = driver + url + userName + password;
            // Fast path without locking; most calls after the first for a key end here.
            if(jdbcConnectionManagerMap!=null && jdbcConnectionManagerMap.containsKey(jdbcKey))
            {
                return jdbcConnectionManagerMap.get(jdbcKey).getConnection();
            }
            else
            {
                // A new manager is cached only after its first connection succeeds. If
                // getConnection throws, its pool is closed, nothing is stored and the next call builds a fresh pool.
                JDBCConnectionManager jdbcConnectionManager;
                synchronized (jdbcConnectionManagerMap) {
                    // Re-checked inside the lock so two threads that both missed the fast path do
                    // not each build a pool for the same key.
                    jdbcConnectionManager = jdbcConnectionManagerMap.get(jdbcKey);
                    if (jdbcConnectionManager == null) {
                        JDBCConnectionManager created = new JDBCConnectionManager(driver, url, userName, password);
                        Connection conn;
                        try {
                            conn = created.getConnection();
                        } catch (SQLException e) {
                            created.ds.close();
                            throw e;
                        }
                        jdbcConnectionManagerMap.put(jdbcKey, created);
                        return conn;
                    }
                }
                // Reached when another thread cached the manager between the unlocked check and
                // acquiring the lock.
                return jdbcConnectionManager.getConnection();
            }
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Constructor method.
     * 
     * @param driver
     * @param url
     * @param userName
     * @param password
     */
    private JDBCConnectionManager(String driver, String url, String userName, String password) {
        ds = new ComboPooledDataSource();
        try {
            ds.setDriverClass(driver);
            ds.setJdbcUrl(url);
            ds.setUser(userName);
            ds.setPassword(password);
            
            // Pool sizing: start with 10 connections, keep at least 2, grow 5 at a time up to
            // 2000, and drop connections idle for 60 seconds.
            ds.setInitialPoolSize(10);
            ds.setMaxPoolSize(2000);
            ds.setMinPoolSize(2);
            ds.setAcquireIncrement(5);
            ds.setMaxIdleTime(60);
            // Each acquisition is tried twice with 1000 ms between tries; with
            // breakAfterAcquireFailure false the pool stays usable and later requests try again.
            ds.setAcquireRetryAttempts(2);
            ds.setAcquireRetryDelay(1000);
            ds.setBreakAfterAcquireFailure(false);
            
        } catch (PropertyVetoException e) {
            // A rejected setting is only logged, so the manager is still built and the failure
            // shows up later when connections are requested.
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 从连接池获取连接
     */
    public synchronized Connection getConnection() throws SQLException {
        Connection connection = null;
        try {
            connection = ds.getConnection();
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
            throw e;
        }
        return connection;
    }
}
