package com.rentedex.ctp.common.dao;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;

/**
 * What the DAO interfaces of the apps offer their managers on their entity type T. The
 * implementations extend the v3x BaseHibernateDao, whose DAO base has these members.
 */
public interface CTPBaseHibernateDao<T> {

	T get(Long id);

	void save(Object entity);

	void savePatchAll(Collection<?> entities);

	void update(Object entity);

	void delete(long id);

	List find(String hqlStr, int firstResult, int maxResults, Map<String, Object> namedParameterMap,
			Object... indexParameter);

	int count(String hqlStr, Map<String, Object> namedParameterMap, Object... indexParameter);

	int bulkUpdate(String hql, Map<String, Object> nameParameters, Object... indexParameter);

	List executeCriteria(DetachedCriteria detachedCriteria);

	List executeCriteria(DetachedCriteria detachedCriteria, int firstResult, int maxResults);
}
