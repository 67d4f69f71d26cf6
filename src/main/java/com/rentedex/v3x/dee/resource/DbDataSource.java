/*
 * A resource that can hand out a JDBC connection on demand.
 */
package com.rentedex.v3x.dee.resource;

import java.sql.Connection;

/**
 * 可取得JDBC连接的数据源。
 */
public interface DbDataSource extends DataSource {

	Connection getConnection() throws Exception;
}
