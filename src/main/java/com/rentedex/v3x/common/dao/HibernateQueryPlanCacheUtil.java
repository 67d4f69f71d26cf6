/*
 * Empties Hibernate's query plan cache by reflection: it reaches the private planCache map inside
 * the session factory's QueryPlanCache and calls the map's clear method.
 */
package com.rentedex.v3x.common.dao;

import com.rentedex.v3x.common.web.util.ApplicationContextHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.engine.SessionFactoryImplementor;

/**
 * 启动时各组件执行的 HQL 在 Hibernate 的查询计划缓存里留下大量计划；启动完清掉，释放内存。
 */
public class HibernateQueryPlanCacheUtil {
	private static final Log log = LogFactory.getLog(HibernateQueryPlanCacheUtil.class);

	public static void clearInitQueryPlanCache() {
		Object sf = ApplicationContextHolder.getBean("sessionFactory");
		// Without a Hibernate session factory bean there is nothing to clear.
		if (!(sf instanceof SessionFactoryImplementor)) {
			return;
		}
		try {
			Object planCache = ((SessionFactoryImplementor) sf).getQueryPlanCache();
			Field f = planCache.getClass().getDeclaredField("planCache");
			f.setAccessible(true);
			Object cache = f.get(planCache);
			Method clear = cache.getClass().getMethod("clear");
			clear.invoke(cache);
		} catch (Exception e) {
			// A failure only logs a warning, and the caller never sees it.
			log.warn("清理查询计划缓存失败", e);
		}
	}
}
