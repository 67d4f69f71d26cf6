/*
 * Every call builds a fresh HibernateTemplate from the sessionFactory bean and runs its work in a
 * callback, so no state is kept between calls. The HQL queries all pass through list, which binds
 * the parameters and, when a FlipInfo is given, counts the matching rows first and then fetches
 * one page. countRows rewrites the select part of an HQL into a count query, and count and the
 * paging path share it.
 */
package com.rentedex.ctp.util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.rentedex.ctp.common.AppContext;

/**
 * Hibernate access without a DAO: HQL with named parameters (a collection value binds as a list),
 * paged through a {@link FlipInfo}, and saving, updating and loading of mapped objects. Runs on
 * the <code>sessionFactory</code> bean.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class DBAgent {

	// No template is cached: each call gets its own template on the same factory.
	private static HibernateTemplate template() {
		return new HibernateTemplate((SessionFactory) AppContext.getBean("sessionFactory"));
	}

	private static Object run(HibernateCallback callback) {
		return template().execute(callback);
	}

	// Keys are converted to strings; a Collection or array value binds as a list for clauses like
	// "in (:ids)", and any other value binds as a single parameter. A null map binds nothing.
	private static Query bind(Query query, Map params) {
		if (params != null) {
			for (Object o : params.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				String name = String.valueOf(e.getKey());
				Object value = e.getValue();
				if (value instanceof Collection) {
					query.setParameterList(name, (Collection) value);
				} else if (value instanceof Object[]) {
					query.setParameterList(name, (Object[]) value);
				} else {
					query.setParameter(name, value);
				}
			}
		}
		return query;
	}

	/** The HQL's rows; with a FlipInfo, one page of them, set on it with the total too. */
	private static List list(Session session, String hql, Query query, Map params, FlipInfo flipInfo) {
		bind(query, params);
		if (flipInfo == null) {
			return query.list();
		}
		// The count runs as a separate query before first and max results are set, so it counts
		// every matching row and not just the page.
		if (flipInfo.isNeedTotal()) {
			flipInfo.setTotal(countRows(session, hql, params));
		}
		// A size of 0 or less sets no limit, so every row is returned and stored as the data.
		if (flipInfo.getSize() > 0) {
			query.setFirstResult(flipInfo.getStartAt()).setMaxResults(flipInfo.getSize());
		}
		List result = query.list();
		flipInfo.setData(result);
		return result;
	}

	// The count keeps everything from "from " onward and drops a trailing " order by ". For
	// example "select distinct a.id from A a where x order by a.n" becomes "select count(distinct
	// a.id) from A a where x", while any other select becomes count(*).
	private static int countRows(Session session, String hql, Map params) {
		String lower = hql.toLowerCase();
		int from = lower.indexOf("from ");
		int order = lower.lastIndexOf(" order by ");
		String body = hql.substring(from, order > from ? order : hql.length());
		String select = lower.substring(0, from).trim();
		String countHql = select.startsWith("select distinct")
				? "select count(" + hql.substring(lower.indexOf("distinct"), from).trim() + ") " + body
				: "select count(*) " + body;
		Object n = bind(session.createQuery(countHql), params).uniqueResult();
		return n == null ? 0 : ((Number) n).intValue();
	}

	public static List find(String hql) {
		return find(hql, null, null);
	}

	public static List find(String hql, Map params) {
		return find(hql, params, null);
	}

	// The other find overloads end up here, passing null for the parameters and for the FlipInfo
	// they leave out.
	public static List find(final String hql, final Map params, final FlipInfo flipInfo) {
		return (List) run(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				return list(session, hql, session.createQuery(hql), params, flipInfo);
			}
		});
	}

	/** A named query of the mappings, with named parameters, paged through the FlipInfo. */
	public static List findByNamedQuery(final String queryName, final Map params, final FlipInfo flipInfo) {
		return (List) run(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.getNamedQuery(queryName);
				// The named query's own HQL string is what countRows rewrites to count rows for
				// paging.
				return list(session, query.getQueryString(), query, params, flipInfo);
			}
		});
	}

	public static int count(final String hql, final Map params) {
		return (Integer) run(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String lower = hql.trim().toLowerCase();
				// HQL that already starts with "select count" runs as it is; any other HQL is
				// rewritten by countRows.
				if (lower.startsWith("select count")) {
					Object n = bind(session.createQuery(hql), params).uniqueResult();
					return n == null ? 0 : ((Number) n).intValue();
				}
				return countRows(session, hql, params);
			}
		});
	}

	public static boolean exists(String hql, Map params) {
		FlipInfo first = new FlipInfo(1, 1);
		// Turning off the total skips the count query, so only the row query runs, limited to the
		// page the FlipInfo asks for.
		first.setNeedTotal(false);
		return !find(hql, params, first).isEmpty();
	}

	public static int bulkUpdate(String hql) {
		return bulkUpdate(hql, (Map) null);
	}

	public static int bulkUpdate(final String hql, final Map params) {
		return (Integer) run(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				return bind(session.createQuery(hql), params).executeUpdate();
			}
		});
	}

	/** HQL with positional parameters (<code>?</code>). */
	public static int bulkUpdate(String hql, Object... values) {
		// Positional parameters go straight to the template's bulkUpdate and skip the named
		// binding in bind.
		return template().bulkUpdate(hql, values);
	}

	public static Object get(Class clazz, Long id) {
		return template().get(clazz, id);
	}

	public static List loadAll(Class clazz) {
		return template().loadAll(clazz);
	}

	public static List loadAll(Class clazz, FlipInfo flipInfo) {
		// The class's full name serves as the whole HQL, so paging and counting apply to every
		// mapped row of that class.
		return find("from " + clazz.getName(), null, flipInfo);
	}

	public static Object save(Object o) {
		template().save(o);
		return o;
	}

	public static List saveAll(List list) {
		HibernateTemplate t = template();
		for (Object o : list) {
			t.save(o);
		}
		return list;
	}

	/** Saves the objects and writes them to the database at once. */
	public static void saveAllForceFlush(final List list) {
		run(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				for (Object o : list) {
					session.save(o);
				}
				// Flushing inside the callback sends the inserts to the database before the method
				// returns.
				session.flush();
				return null;
			}
		});
	}

	public static void saveOrUpdate(Object o) {
		template().saveOrUpdate(o);
	}

	public static void update(Object o) {
		template().update(o);
	}

	public static void updateAll(List list) {
		HibernateTemplate t = template();
		for (Object o : list) {
			t.update(o);
		}
	}

	public static void delete(Object o) {
		template().delete(o);
	}

	public static void deleteAll(Collection list) {
		template().deleteAll(list);
	}

	/** Pages a list held in memory: the FlipInfo gets the list's size as total and its page as data. */
	public static FlipInfo memoryPaging(List list, FlipInfo flipInfo) {
		List all = list == null ? new ArrayList() : list;
		flipInfo.setTotal(all.size());
		// Clamping the start keeps subList in range. For example, with 25 rows, start 20 and size
		// 10, the page holds rows 20 to 24; a start of 30 gives an empty page, and a size of 0
		// gives every row from the start onward.
		int from = Math.min(flipInfo.getStartAt(), all.size());
		int to = flipInfo.getSize() > 0 ? Math.min(from + flipInfo.getSize(), all.size()) : all.size();
		flipInfo.setData(new ArrayList(all.subList(from, to)));
		return flipInfo;
	}
}
