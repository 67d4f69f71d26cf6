/*
 * Declares the searches offered to callers: by detached criteria, by HQL with named parameters
 * (optionally paged), by a deprecated type-keyed parameter map, and by native SQL mapped to one or
 * two entities.
 */
package com.rentedex.v3x.common.search.manager;

import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;

public interface SearchManager {
	
	/**
	 * setQueryValue skips this key, so the entry can travel in the same map as the real named
	 * parameters without being bound.
	 */
	public static final String NAME_LIST = "parameterrNameList";
	
	/**
	 * 基于离线标准规范(DetachedCriteria)查询
	 * @param detachedCriteria
	 * @return
	 */
	public List searchByCriteria(DetachedCriteria detachedCriteria);
	
	
	/**
	 * 基于标准HQL查询
	 * 
	 * @param hqlStr
	 * @return
	 */
	public List searchByHql(String hqlStr, Map<String,Object> parameterMap);
	
	
	/**
	 * 基于标准HQL查询
	 * 
	 * @param hqlStr
	 * @return
	 */
	public List searchByHql(String hqlStr, Map<String,Object> parameterMap, boolean isPaginate);
	/**
	 * 基于标准HQL查询
	 * 
	 * @param hqlStr
	 * @return
	 */
	@Deprecated
	public List searchByHql(String hqlStr, String type, Map map);
	
	public List searchBySql(String sql,Class clazz);
	
	 public List searchBySql(String sql,Class clazz1, String nameOfAlias, Class clazz2, String nameOfAlias2);
	 
	 /**
	   * 按指定起始位置和条数进行HQL查询
	   * @param hql
	   * @return
	   */
	  public List searchByHql(final String hql, final int startIndex, final int fetchSize, final Map<String,Object> namedParameterMap, final Object... indexParameter);
	
}
