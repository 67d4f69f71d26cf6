/*
 * A singleton that chooses a SQL operation object for a connection from the product name in its
 * metadata, returning a new instance on every call.
 */
package com.rentedex.v3x.dee.adapter.database.addition.operation;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 按连接的数据库产品选择SQL生成方式：达梦用DmOp，其余用DatabaseBatchOp。
 */
public class DatabaseOpFactory {
	private static final DatabaseOpFactory INSTANCE = new DatabaseOpFactory();

	public static DatabaseOpFactory getInstance() {
		return INSTANCE;
	}

	public DatabaseOp getByConnection(Connection connection) {
		String product;
		try {
			product = connection.getMetaData().getDatabaseProductName();
		} catch (SQLException e) {
			// A metadata failure becomes an unchecked exception, so callers never see a
			// SQLException here.
			throw new IllegalStateException("无法取得数据库类型", e);
		}
		// Any product name starting with dm, in any case, matches; a null name falls through to
		// the batch variant.
		return product != null && product.toUpperCase().startsWith("DM") ? new DmOp() : new DatabaseBatchOp();
	}
}
