/*
 * Declares generic entity access for the document DAOs: save, delete, bulk update, get, list,
 * count and aggregate operations, keyed by an entity class and a map of conditions, plus a path
 * that runs caller-written HQL. An optional FlipInfo carries paging. In DocDaoImpl, the condition
 * maps are rewritten in place to match the named parameters of the generated query.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface DocDao {

	public <T> T save(T obj);

	public <T> List<T> saveAll(List<T> allObj);

	public <T> int deleteById(Class<T> class1, Long id);

	public <T> int deleteBy(Class<T> class1, Map<String, Object> params);

	public void update(Object obj);

	/**
	 * upate sets the mapped properties on the single row with the given id, while the update below
	 * sets them on every row matching condition.
	 */
	public <T> void upate(Class<T> class1, Map<String, Object> params, Long id);

	public <T> void update(Class<T> class1, Map<String, Object> params,
			Map<String, Object> condition);

	public <T> void saveOrUpdate(T entity);

	public <T> T getById(Class<T> t, Long id);

	public <T> List<T> getAll(Class<T> class1);

	public <T> List<T> getAll(Class<T> class1, Map<String, Object> params);

	public <T> List<T> getAll(Class<T> class1, Map<String, Object> params,
			FlipInfo fi);

	/**
	 * Runs HQL written by the caller, with params bound as given; the element type depends on that
	 * query's select.
	 */
	public List findBy(String hql, Map<String, Object> params, FlipInfo fi);

	public <T> List<T> findBy(Class<T> class1, Map<String, Object> params,
			FlipInfo fi);

	public <T> List<T> findBy(Class<T> class1, Map<String, Object> params);

	public <T> List<T> findBy(Class<T> class1, Map<String, Object> params,
			String orderBy, FlipInfo fi);

	public <T> Long getQueryCount(Class<T> class1, Map<String, Object> params);

	public <T> Object getQueryMax(Class<T> class1, String maxField,
			Map<String, Object> params);

	public <T> Object getQueryMin(Class<T> class1, String minField,
			Map<String, Object> params);

	public <T> Object getQuerySum(Class<T> class1, String sumField,
			Map<String, Object> params);

	public <T> boolean exist(Class<T> class1, Map<String, Object> params);

}
