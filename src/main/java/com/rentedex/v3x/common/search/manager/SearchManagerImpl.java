/*
 * Runs Hibernate searches through Spring's HibernateTemplate, each one inside a callback that
 * receives the open Session. Page bounds come from Pagination's static getters. The paged HQL
 * forms and the two-entity SQL form first run a count query and store its total with
 * Pagination.setRowCount. The count query is built by cutting the query text at the index that
 * indexOfFrom returns and putting "select COUNT(*)" in front. The returned list holds only the
 * current page.
 */
package com.rentedex.v3x.common.search.manager;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.springframework.orm.hibernate3.HibernateCallback;

public class SearchManagerImpl extends BaseHibernateDao implements
		SearchManager {
	private static final Log log = LogFactory
			.getLog(SearchManagerImpl.class);

	@Override
	@SuppressWarnings("unchecked")
	public List searchByCriteria(final DetachedCriteria detachedCriteria) {
		// The callback gets the native Session.
		return (List) getHibernateTemplate().executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException {
				// A detached criteria can only run once it is bound to a session, and the session
				// exists only inside this callback.
				Criteria criteria = detachedCriteria
						.getExecutableCriteria(session);
				// Only one page is fetched here; getCountByCriteria gives the total for the same
				// criteria.
				List items = criteria.setFirstResult(Pagination.getFirstResult())
				                     .setMaxResults(Pagination.getMaxResults())
				                     .list();
				return items;
			}
		});
	}
	@Override
	public int getCountByCriteria(final DetachedCriteria detachedCriteria) {
		Number count = (Number) getHibernateTemplate().executeWithNativeSession(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						Criteria criteria = detachedCriteria
								.getExecutableCriteria(session);
						// Counts every matching row with no paging (Hibernate 3.6 gives a Long).
						return criteria.setProjection(Projections.rowCount())
								.uniqueResult();
					}
				});
		return count.intValue();
	}
	
	/**
	 * value binds to the first positional ? in hql. searchLike makes exactly the same call, so any
	 * % wildcards must already be in value.
	 */
	public List searchEqual(String hql, String value) {
		List result = getHibernateTemplate().find(hql, value);
		return result;
	}

	public List searchLike(String hql, String value) {
		List result = getHibernateTemplate().find(hql, value);
		return result;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List searchByHql(final String hqlStr, final Map<String, Object> parameterMap) {		
		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				if(Pagination.isNeedCount()){
					// The count query is the text from the first lowercase word "from" onward. For
					// example, "select d from Doc d where d.x=:x" becomes "select COUNT(*) from
					// Doc d where d.x=:x". Without a lowercase "from", substring(-1) throws.
					int index = indexOfFrom(hqlStr);
					String countSql = hqlStr.substring(index);
					countSql = "select COUNT(*) "+countSql;
					Query countQuery = session.createQuery(countSql);
					setQueryValue(countQuery, parameterMap);
					int totalCount = 0;
					// Only a HibernateException from the count is caught; the total then stays 0
					// and the page query still runs.
					try {
						totalCount = ((Integer) countQuery.iterate().next()).intValue();
					} catch (HibernateException e) {
						log.error(e.getMessage(),e);
					}
					// The total is stored in Pagination, not in the returned list.
					Pagination.setRowCount(totalCount);
				}
				Query query = session.createQuery(hqlStr);
				setQueryValue(query, parameterMap);
				query.setFirstResult(Pagination.getFirstResult());
				query.setMaxResults(Pagination.getMaxResults());
				List list = query.list();
				return list;
			}
		});
	}
	
	/**
	 * Binds every map entry as a named parameter and returns the same query for chaining; a null
	 * map binds nothing. A Collection value goes through setParameterList, so a clause such as in
	 * (:ids) with ids = [1, 2, 3] expands to three placeholders.
	 */
	public Query setQueryValue(Query query, Map<String,Object> map){
		if(map!=null){
			Set<Map.Entry<String, Object>> entries = map.entrySet();
			for(Map.Entry<String, Object> entry:entries){
				// The key parameterrNameList is never bound. A null key would throw
				// NullPointerException on this equals call.
				if(entry.getKey().equals("parameterrNameList"))
					continue;
				if (entry.getValue() instanceof Collection)
					query.setParameterList(entry.getKey(), (Collection) entry.getValue());
				else
					query.setParameter(entry.getKey(), entry.getValue());
			}
		}
		return query;
	}
    /**
     * 该接口已废弃
     */
	@Override
	@Deprecated
	@SuppressWarnings("unchecked")
	public List searchByHql(final String hqlStr, final String type, final Map map) {		
		// Follows the same count-then-page flow as the map overload, but binds parameters through
		// the private fixed-name setQueryValue below.
		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				if(Pagination.isNeedCount()){
					int index = indexOfFrom(hqlStr);
					String countSql = hqlStr.substring(index);
					countSql = "select COUNT(*) "+countSql;
					Query countQuery = session.createQuery(countSql);
					setQueryValue(countQuery, type, map);
					int totalCount = 0;
					try {
						totalCount = ((Integer) countQuery.iterate().next()).intValue();
					} catch (HibernateException e) {
						log.error(e.getMessage(),e);
					}
					Pagination.setRowCount(totalCount);
				}
				Query query = session.createQuery(hqlStr);
				setQueryValue(query, type, map);
				query.setFirstResult(Pagination.getFirstResult());
				query.setMaxResults(Pagination.getMaxResults());
				List list = query.list();
				return list;
			}
		});
	}
	
	/**
	 * Binds a fixed set of names chosen by type; any other type, including null, binds nothing.
	 * map must not be null when type is "timestamp" or "string".
	 */
	private Query setQueryValue(Query query, String type, Map map){
		
		if("timestamp".equals(type)){
			Object stamp1 = map.get("timestamp1");
			// timestamp2 must be a Timestamp or null, or the cast throws; timestamp1 is bound as
			// any object. Both names are bound even when the map lacks them, and then they are
			// bound as null.
			Timestamp stamp2 = (Timestamp)map.get("timestamp2");		
			query.setParameter("timestamp1", stamp1);
			query.setParameter("timestamp2", stamp2);			
		}
		
		if("string".equals(type)) {
			Object obj = map.get("subject");
			if(obj != null)
				query.setParameter("subject", obj);
			
			obj = map.get("docMark");
			if(obj != null)
				query.setParameter("docMark", obj);
			
			obj = map.get("serialNo");
			if(obj != null)
				query.setParameter("serialNo", obj);
			
			obj = map.get("startMemberName");
			if(obj != null)
				query.setParameter("startMemberName", obj);
			
			// Only the presence of now matters: its text is ignored and the current time is bound
			// as a Timestamp. A non-String value fails at this cast.
			String now = (String)map.get("now");
			if(now != null){
				Date date = new Date();
				Timestamp stamp = new Timestamp(date.getTime());		
				query.setParameter("now", stamp);
			}
		}
		return query;
	}
	
	/**
	 * 按Sql查询
	 * 
	 * @param sql
	 * @param clazz
	 * @return
	 */
	@Override
	public List searchBySql(String sql, Class clazz) {
		// Returns every row as clazz entities, with no paging and no count. No parameters are
		// bound, so sql must be complete text.
		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				return session.createSQLQuery(sql).addEntity(clazz).list();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public List searchBySql(String sql, Class clazz0, String name0,
			Class clazz1, String name1) {
		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				if(Pagination.isNeedCount()){
					// Neither query binds parameters. If sql has a group by, the count yields one
					// row per group, and uniqueResult throws once there is more than one row.
					int index = indexOfFrom(sql);
				    String countSql = sql.substring(index);
				    countSql = "select COUNT(*) as myCount "+countSql;
				    SQLQuery countQuery = session.createSQLQuery(countSql);
				    int totalCount = ((Integer) countQuery.addScalar("myCount", Hibernate.INTEGER).uniqueResult()).intValue();
				    Pagination.setRowCount(totalCount);
				}
				SQLQuery query = session.createSQLQuery(sql);
				query.setFirstResult(Pagination.getFirstResult());
				query.setMaxResults(Pagination.getMaxResults());
				
				// There are two entity aliases, so each row is an Object[] of the clazz0 and clazz1
				// entities.
				query.addEntity(name0, clazz0).addEntity(name1, clazz1);
				return query.list();
			}
		});
	}
	
	
	
	/**
	 * 按Hql查询，isPaginate为true时先统计总数再分页
	 * 
	 * @param hqlStr
	 * @param parameterMap
	 * @param isPaginate
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List searchByHql(final String hqlStr, final Map<String, Object> parameterMap,final boolean isPaginate) {
		return (List)this.getHibernateTemplate().execute(new HibernateCallback(){

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				if(isPaginate){
					// The lowercased copy is used only to find positions, and the cut is taken
					// from the original hqlStr so identifier case is kept. This depends on
					// lowercasing keeping the text's length, as it does for ASCII.
					String tempCountSql = hqlStr.toLowerCase();
					int fromIndex = indexOfFrom(tempCountSql);
					// If no from is found, no count runs, Pagination keeps its previous row count,
					// and the page query still runs.
					if(fromIndex > -1){
						int orderByIndex = tempCountSql.indexOf("order by");
						String countSql = null;
					    // The count text ends just before the first order by. For example, "where
					    // d.a=:a order by d.b" keeps only "where d.a=:a ", trailing space
					    // included.
					    if(orderByIndex > 0){
						countSql = hqlStr.substring(fromIndex,orderByIndex);
					    }
					    else{
						countSql = hqlStr.substring(fromIndex);
					    }
					
					    countSql = "select COUNT(*) "+countSql;
					    Query countQuery = session.createQuery(countSql);
					    setQueryValue(countQuery, parameterMap);
					    List<Object> objects =countQuery.list();
					    int totalCount = 0;
					    // With a group by, list returns one count row per group, so the total is
					    // the number of rows: three groups give 3, and no rows give 0.
					    if(tempCountSql.indexOf("group by") > 0){
						totalCount = (objects == null || objects.isEmpty()) ? 0 : objects.size(); 
					    }
					    else{
						 // Without a group by, iterate runs the count query a second time to read
						 // its single row.
						 totalCount = ((Integer) countQuery.iterate().next()).intValue();
					    }
					    Pagination.setRowCount(totalCount);
					}
					Query query = session.createQuery(hqlStr);
					setQueryValue(query, parameterMap);
					query.setFirstResult(Pagination.getFirstResult());
					query.setMaxResults(Pagination.getMaxResults());
					List list = query.list();
					return  list;
				}
				else{
					// Unpaged: all matching rows are returned, and Pagination is neither read nor
					// written.
					Query query = session.createQuery(hqlStr);
					setQueryValue(query, parameterMap);
					List list = query.list();
					return list;
				}
			}
		});
	}

	/**
	 * Passes the explicit bounds and both kinds of parameters to the inherited find; this method
	 * reads no Pagination value itself.
	 */
	@Override
	public List searchByHql(final String hqlStr, final int firstResult,
			final int maxResults, final Map<String, Object> namedParameterMap,Object... indexParameter) {
		return find(hqlStr, firstResult, maxResults, namedParameterMap,indexParameter);
	}
}
