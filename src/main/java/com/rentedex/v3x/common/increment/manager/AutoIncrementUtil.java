/*
 * Generates ids for a table by counting upward in memory from the column's maximum, which is read
 * once per table. One shared instance keeps a builder per upper-cased table name; the first call
 * for a table queries select max(field), and later calls only increment that builder. Each call
 * also sends a cluster notification naming the table and field.
 */
package com.rentedex.v3x.common.increment.manager;

import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.classic.Session;

public class AutoIncrementUtil {

	private static final AutoIncrementUtil INSTANCE = new AutoIncrementUtil();

	public static final AutoIncrementUtil getInstance() {
		return INSTANCE;
	}

	private Map<String, IncrementIdBuilder> builderMap = new ConcurrentHashMap<String, IncrementIdBuilder>();

	private byte[] lock = new byte[0];

	/**
	 * 生成id
	 * 
	 * @param tableName
	 *            表名
	 * @param fieldName
	 *            字段名
	 * @return
	 */
	public long generateId(String tableName, String fieldName) {
		return generateId(tableName, fieldName, null);
	}

	/**
	 * 生成id
	 * 
	 * @param tableName
	 *            表名
	 * @param fieldName
	 *            字段名
	 * @param session
	 *            hibernate session，首次生成该表的id时用于查询最大值；为空时用DBAgent查询
	 * @return
	 */
	public long generateId(String tableName, String fieldName, Session session) {
		if (tableName == null || fieldName == null) {
			throw new IllegalArgumentException(
					"tableName,fieldName=" + tableName + "," + fieldName);
		}

		NotificationManager.getInstance().send(NotificationType.AutoIncrementGenerateId, new Object[]{tableName, fieldName});
		
		// Because the key is only the upper-cased table name, the field name matters only on the
		// first call for that table.
		String key = tableName.toUpperCase(); // tableName唯一
		IncrementIdBuilder builder = builderMap.get(key);

		if (builder == null) {
			// Double-checked under lock, so two first calls for the same table create one builder
			// and run the max query once.
			synchronized (lock) {
				builder = builderMap.get(key);
				if (builder == null) {
					builder = new IncrementIdBuilder(tableName, fieldName,
							getMaxValue(tableName, fieldName, session));
					builderMap.put(key, builder);
				}
			}
		}

		return builder.build();
	}

	private long getMaxValue(String tableName, String fieldName, Session session) {
		String hql = new StringBuffer().append("select max(").append(fieldName)
				.append(") from ").append(tableName).toString();
		// The HQL names an entity and property, and the result must be a Long or the cast below
		// fails.
		List list = session == null ? DBAgent.find(hql) : session.find(hql);

		if (list.isEmpty()) {
			return -1;
		} else {
			// An empty table gives max null, so counting starts from 0 and the first id is 1; a
			// max of 57 makes the first id 58.
			return list.get(0) == null ? 0 : ((Long) list.get(0)).longValue();
		}
	}

	class IncrementIdBuilder {
		private long value;

		public IncrementIdBuilder(String tableName, String fieldName,
				long initValue) {
			this.value = initValue;
		}

		public synchronized long build() {
			// Synchronized pre-increment, so concurrent callers each get a distinct value.
			return ++value;
		}
	}
}
