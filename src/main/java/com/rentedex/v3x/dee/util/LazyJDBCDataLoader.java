/*
 * Runs one fixed SQL query per distinct parameter list and keeps the first column of the first
 * row. A later call with an equal list returns the cached value without querying. The cache is a
 * plain HashMap owned by each instance.
 */
package com.rentedex.v3x.dee.util;

import com.rentedex.v3x.dee.DataSource;
import com.rentedex.v3x.dee.resource.DbDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 按参数值执行查询并缓存结果：getValue返回首行首列的值，没有记录返回null。
 */
public class LazyJDBCDataLoader {
	private static Log log = LogFactory.getLog(LazyJDBCDataLoader.class);

	private final DataSource dataSource;
	private final String sql;
	private final Map<List<Object>, Object> cache = new HashMap<List<Object>, Object>();

	public LazyJDBCDataLoader(DataSource dataSource, String sql) {
		this.dataSource = dataSource;
		this.sql = sql;
	}

	public Object getValue(List<Object> params) {
		// containsKey is used so that a cached null, from a query that returned no rows, is still
		// served from the cache.
		if (cache.containsKey(params)) {
			return cache.get(params);
		}
		Object value = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			// The data source must be a DbDataSource. Otherwise the cast fails, the failure is
			// logged, and null is returned.
			conn = ((DbDataSource) dataSource).getConnection();
			stmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.size(); i++) {
				stmt.setObject(i + 1, params.get(i));
			}
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				value = rs.getObject(1);
			}
			rs.close();
		} catch (Exception e) {
			log.error(sql, e);
			// A failed query returns null without caching it, so the same parameters are queried
			// again on the next call.
			return null;
		} finally {
			JdbcUtils.close(conn, stmt);
		}
		cache.put(params, value);
		return value;
	}
}
