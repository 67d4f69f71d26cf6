/*
 * Runs Hibernate searches through Spring's HibernateTemplate, with most of them built inside a
 * HibernateCallback on the template's session. Paging reads the static Pagination getters (first
 * result, max results, whether a count is needed) and writes the total back through
 * Pagination.setRowCount. That state must therefore be set before a paged call and read after it.
 * Count queries come from the caller's own HQL or SQL text: it is cut at "from" and prefixed with
 * "select COUNT(*)". Named parameters come from a map and are bound by setQueryValue.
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

public class SearchManagerImpl extends BaseHibernateDao implements SearchManager {
	
	/**
	 * Used only to record failed count queries in the HQL search overloads.
	 */
	private static final Log log = LogFactory.getLog(SearchManagerImpl.class);

	/**
	 * 基于离线标准规范(DetachedCriteria)查询
	 * @param detachedCriteria
	 * @return
	 */
	public List searchByCriteria(final DetachedCriteria detachedCriteria){
		         return (List) getHibernateTemplate().execute(new HibernateCallback() {
		         public Object doInHibernate(Session session)
		                 throws HibernateException {
		             // The detached criteria is bound to the callback's session, and the page
		             // window comes from Pagination, so the result depends on the Pagination state
		             // at call time.
		             Criteria criteria = detachedCriteria
		                     .getExecutableCriteria(session);
		             List items = criteria
		                     .setFirstResult(Pagination.getFirstResult()).setMaxResults(Pagination.getMaxResults()).list();
		             return items;
		    			}
		     });
	}
	
	/**
	 * 基于离线标准规范(DetachedCriteria)统计记录数
	 * @param detachedCriteria
	 * @return
	 */
	public int getCountByCriteria(final DetachedCriteria detachedCriteria) {
		Number count = (Number) getHibernateTemplate().execute(new HibernateCallback() {
	        public Object doInHibernate(Session session) throws HibernateException, SQLException {
	        	Criteria criteria = detachedCriteria.getExecutableCriteria(session);	            
	            // The rowCount projection makes the query return one Number, which is narrowed to
	            // int below.
	            return criteria.setProjection(Projections.rowCount()).uniqueResult();
	        }
	    });
		return count.intValue();
    }
	
	public List searchEqual(String hql,String value){
		// value is bound as the only positional parameter, so hql must hold exactly one "?".
		List result=getHibernateTemplate().find(hql, value);
		return result;
	}
	
	public List searchLike(String hql,String value){
		// Same call as searchEqual; for a LIKE match the wildcard characters must already be in
		// value or in the hql text.
		List result=getHibernateTemplate().find(hql, value);
		return result;
	}
	
	/**
	 * 基于标准HQL查询
	 * 
	 * @param hqlStr
	 * @return
	 */
	public List searchByHql(final String hqlStr,final Map<String,Object> parameterMap){
	         return (List) getHibernateTemplate().execute(
                    new HibernateCallback() {
                         public Object doInHibernate(org.hibernate.Session session)
                                 throws HibernateException, SQLException {
                        	 if (Pagination.isNeedCount()){
                        		// The search for "from" is case-sensitive and does not skip an
                        		// ORDER BY. For example, "select u from User u where u.name = :n"
                        		// becomes "select COUNT(*) from User u where u.name = :n".
                        		int index = hqlStr.indexOf("from");
                        		String countSql = hqlStr.substring(index);
                        		countSql = "select COUNT(*) " + countSql;
							    Query query0 = session.createQuery(countSql);
							    // The count query gets the same named parameters as the page
							    // query, so both see the same filter.
							    query0 = setQueryValue(query0, parameterMap);
								int totalCount = 0;
							    try {
								    // A failing count is logged and leaves totalCount at 0, and
								    // the page query below still runs.
								    totalCount = ((Number) query0.iterate().next()).intValue();
							     } catch (HibernateException e) {
									     log.error(e.getMessage(), e);
								    }
								 // The total is published before the page query runs, so callers
								 // can read it once this method returns.
								 Pagination.setRowCount(totalCount);
                        	 }
                             
 			                 Query query = session.createQuery(hqlStr);
 							 query = setQueryValue(query,parameterMap);
                             query.setFirstResult(Pagination.getFirstResult()).
                             setMaxResults(Pagination.getMaxResults());
                             List list = query.list();
                            return list;
                                   
                       }
                }
           );
	}
	
	/**
	 * 基于标准HQL查询
	 * 
	 * @param hqlStr
	 * @return
	 */
	public List searchByHql(final String hqlStr, final Map<String,Object> parameterMap, final boolean isPaginate) {
		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(org.hibernate.Session session) throws HibernateException, SQLException {
				// Unlike the two-argument overload, the caller's flag decides whether to count and
				// page, not Pagination.isNeedCount.
				if (isPaginate) {
					// The lower-cased copy is used only to find keywords. Substrings are cut from
					// the original, so identifier case is kept, and for plain text the indices
					// line up.
					String tempCountSql = hqlStr.toLowerCase();
					int fromIndex = tempCountSql.indexOf("from");
					// With no "from", no count runs and the previous row count stays, but the page
					// window is still applied.
					if (fromIndex > -1) {
						int orderByIndex = tempCountSql.indexOf("order by");
						String countSql = null;
						// The ORDER BY tail is dropped. For example, "select o from Order o where
						// o.x = :x order by o.id" counts with "select COUNT(*) from Order o where
						// o.x = :x ".
						if (orderByIndex > 0) {
							countSql = hqlStr.substring(fromIndex, orderByIndex);
						} else {
							countSql = hqlStr.substring(fromIndex);
						}
						countSql = "select COUNT(*) " + countSql;
						Query query0 = session.createQuery(countSql);
						query0 = setQueryValue(query0, parameterMap);
						List<Object> objects = query0.list();
						int totalCount = 0;
						// With GROUP BY, the count query returns one row per group, so the number
						// of rows is the total. Without it, the single number is read.
						if (tempCountSql.indexOf("group by") > 0) {
							totalCount = objects != null && !objects.isEmpty() ? objects.size() : 0;
						} else {
							totalCount = ((Number) query0.iterate().next()).intValue();
						}
						Pagination.setRowCount(totalCount);
					}
					Query query = session.createQuery(hqlStr);
					query = setQueryValue(query, parameterMap);
					query.setFirstResult(Pagination.getFirstResult()).setMaxResults(Pagination.getMaxResults());
					List list = query.list();
					return list;
				} else {
					// Without paging, the whole result is returned and Pagination is neither read
					// nor written.
					Query query = session.createQuery(hqlStr);
					query = setQueryValue(query, parameterMap);
					List list = query.list();
					return list;
				}
			}
		});
	}


	/**
	 * 将参数值都按命名方式set到query中,键为parameterrNameList的项跳过
	 */
	public Query setQueryValue(Query query,Map<String,Object> params)
	{
		// A null map leaves the query unchanged.
		if(params!=null)
		{
			Set<Map.Entry<String, Object>> set=params.entrySet();
			for(Map.Entry<String, Object> entry:set)
			{
				// The NAME_LIST entry is skipped and never bound as a parameter.
				if(entry.getKey().equals(NAME_LIST)){
					continue;
				}
				
				// A Collection value is bound as a list, for clauses such as "in (:ids)". Any
				// other value, null included, is bound as a single parameter.
				if(entry.getValue() instanceof Collection){
					query.setParameterList(entry.getKey(), (Collection) entry.getValue());
				}
				else{
					query.setParameter(entry.getKey(), entry.getValue());
				}
			}
			return query;
		}
		return query;
	}
	

	@Deprecated
	public List searchByHql(final String hqlStr, final String type, final  Map map) {
		return (List) getHibernateTemplate().execute(
				new HibernateCallback() {
				public Object doInHibernate(org.hibernate.Session session)
				        throws HibernateException, SQLException {
					if (Pagination.isNeedCount()) {
						int index = hqlStr.indexOf("from");
						String countSql = hqlStr.substring(index);
						countSql = "select COUNT(*) " + countSql;
						Query query0 = session.createQuery(countSql);
						// Binding is chosen by the type string in the private overload, not by the
						// map's keys.
						query0 = setQueryValue(query0, type, map);
						int totalCount = 0;
						try {
							totalCount = ((Number) query0.iterate().next()).intValue();
						} catch (HibernateException e) {
							log.error(e.getMessage(), e);
						}
						Pagination.setRowCount(totalCount);
					}
					Query query = session.createQuery(hqlStr);
				    query = setQueryValue(query, type, map);
					query.setFirstResult(Pagination.getFirstResult()).
					setMaxResults(Pagination.getMaxResults());
				    List list = query.list();
				    return list;
				}
	       }
       );
	}

	private Query setQueryValue(Query query,String type, Map map) {
		// "timestamp" binds both timestamp1 and timestamp2 every time, so the HQL must declare
		// both names.
		if("timestamp".equals(type)){
			Object stamp1 = map.get("timestamp1");
			Object stamp2 = (Timestamp)map.get("timestamp2");			
			query.setParameter("timestamp1", stamp1);
			query.setParameter("timestamp2", stamp2);
		}
		// "string" binds only the keys that are present with non-null values, so the HQL should
		// name only those parameters.
		if("string".equals(type)){

			Object obj = map.get("subject");
            if(obj!=null){
            	query.setParameter("subject", obj);
            }
            obj = map.get("docMark");
            if(obj!=null){
            	query.setParameter("docMark", obj);
            }
            obj = map.get("serialNo");
            if(obj!=null){
            	query.setParameter("serialNo", obj);
            }
			Object startMemberName = map.get("startMemberName");
			if(startMemberName!=null){
				query.setParameter("startMemberName", startMemberName);
			}
			// The "now" entry's value only acts as a switch, and the parameter is bound to the
			// current time.
			String now = (String)map.get("now");
			if(now != null){
		        Date date = new Date();
				Timestamp stamp = new Timestamp(date.getTime());
				query.setParameter("now", stamp);
			}
		}
		return query;
	}

	public List searchBySql(final String sql,final Class clazz) {
		return (List) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						// Native SQL rows are mapped to clazz as entities, with no paging or
						// parameters.
						return session.createSQLQuery(sql).addEntity(clazz).list();
					}
				}
			);
	}

	public List searchBySql(final String sql, final Class clazz1,
			final String nameOfAlias, final Class clazz2, final String nameOfAlias2) {
		return (List) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						if (Pagination.isNeedCount()){
	                		// "from" is found case-insensitively. The count is aliased myCount so
	                		// addScalar can read it as an INTEGER. No parameters are bound to
	                		// either query.
	                		int index = sql.toLowerCase().indexOf("from");
	                		String countSql = sql.substring(index);
	                		countSql = "select COUNT(*) as myCount " + countSql;
	                		SQLQuery query0 = session.createSQLQuery(countSql);
						    int totalCount = ((Number) query0.addScalar("myCount", Hibernate.INTEGER).uniqueResult()).intValue();
	                        Pagination.setRowCount(totalCount);
	                	 }
						SQLQuery query = session.createSQLQuery(sql);
						query.setFirstResult(Pagination.getFirstResult());
						query.setMaxResults(Pagination.getMaxResults());
						// Two aliased entities make each result row an Object[] holding one
						// instance of clazz1 and one of clazz2.
						query.addEntity(nameOfAlias, clazz1).addEntity(nameOfAlias2, clazz2);
						return query.list();
					}
				}
			);
	}
	
	  /**
	   * 按指定起始位置和条数进行HQL查询
	   * @param hqlStr
	   * @return
	   */
	  public List searchByHql(final String hqlStr, final int firstResult, final int maxResults, final Map<String,Object> namedParameterMap, final Object... indexParameter){
		  // Passes the explicit window and both named and positional parameters to find, inherited
		  // from BaseHibernateDao.
		  return find(hqlStr, firstResult, maxResults, namedParameterMap, indexParameter);
	  }
	

}
