/*
 * Generic Hibernate data-access base for an entity type T, built on Spring's HibernateTemplate,
 * giving subclasses CRUD, property lookups, criteria and HQL queries, projection-based partial
 * loads, count queries and bulk updates. The template comes from setSessionFactory or
 * setHibernateTemplate, and checkDaoConfig, which Spring's DaoSupport runs during initialization,
 * rejects a DAO that has neither. Several query methods read paging bounds from Pagination. When
 * Pagination.isNeedCount() is true they also run a count query and hand the total back through
 * Pagination.setRowCount, so paging state passes between caller and DAO through that class. All
 * HQL methods that take a named-parameter map bind their values through setParameters.
 */
package com.rentedex.v3x.common.dao;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.GenericsUtils;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.DetachedCriteriaConversion;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.support.DaoSupport;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateSystemException;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * <p>Description : DAO的基类</p>
 */

public abstract class BaseDao<T> extends DaoSupport {
	/**
	 * Class-wide logger; updatePatchAll and sortCriteria log through the logger field inherited
	 * from DaoSupport instead.
	 */
	private static final Log log = LogFactory.getLog(BaseDao.class);
	/**
	 * The one template behind all data access in this class; it stays null until one of the two
	 * setters runs.
	 */
	private HibernateTemplate hibernateTemplate;

	public final void setSessionFactory(SessionFactory sessionFactory) {
		// Builds a fresh template through the overridable factory method and replaces any template
		// set before.
		hibernateTemplate = createHibernateTemplate(sessionFactory);
	}

	/**
	 * Hook for subclasses that want a customised template; the default wraps the factory in a
	 * plain HibernateTemplate.
	 */
	protected HibernateTemplate createHibernateTemplate(SessionFactory sessionFactory) {
		return new HibernateTemplate(sessionFactory);
	}

	public final SessionFactory getSessionFactory() {
		// Returns null until a factory or a template has been supplied.
		return (hibernateTemplate != null ? hibernateTemplate.getSessionFactory() : null);
	}

	public final void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}

	public final HibernateTemplate getHibernateTemplate() {
		return this.hibernateTemplate;
	}

	/**
	 * Spring's DaoSupport calls this after properties are set, so a DAO wired with neither setter
	 * fails at startup, not at its first query.
	 */
	protected final void checkDaoConfig() {
		if (hibernateTemplate == null) {
			throw new IllegalArgumentException("sessionFactory or hibernateTemplate is required");
		}
	}

	/**
	 * Hands translation of a native Hibernate exception into Spring's DataAccessException
	 * hierarchy to the template.
	 */
	protected final DataAccessException convertHibernateAccessException(HibernateException ex) {
		return hibernateTemplate.convertHibernateAccessException(ex);
	}

	/**
	 * The entity type bound by the concrete subclass; get, getAll, the property finders and
	 * delete(long) all query against it.
	 */
	protected Class getEntityClass() {
		return entityClass;
	}

	/**
	 * GenericsUtils resolves this per instance from this object's runtime class, so it reflects
	 * the subclass that binds T.
	 */
	protected Class<T> entityClass = GenericsUtils.getGenericClass(this.getClass());
	/**
	 * Static, so one value is shared by every DAO in the class loader; -1 means the property has
	 * not been read yet.
	 */
	private static int batch_size = -1;
	/**
	 * Reads "db.jdbc.batch_size" on the first call only. A value of "50" gives 50 from then on,
	 * while a missing or non-numeric value makes parseInt throw and leaves the fallback of 20.
	 */
	protected int getBatchSize(){
		if(batch_size < 0){
			try{
				batch_size = Integer.parseInt(SystemProperties.getInstance().getProperty("db.jdbc.batch_size"));
			}
			catch(Exception e){
				batch_size = 20;
			}
		}
		return batch_size;
	}
	/**
	 * 保存对象.
	 */
	public void save(final Object entity) {
		// The template's save assigns the generated id to the entity; its return value is dropped
		// here.
		getHibernateTemplate().save(entity);
	}
	
	/**
	 * 批量保存
	 * @param entities 实体集合
	 */
	public void savePatchAll(final Collection<?> entities){
		// Null or empty input returns before any session is opened.
		if(entities == null || entities.isEmpty())
			return;
		// Called only to initialise the static batch_size, which the callback then reads directly.
		getBatchSize();
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				int i = 0;
				try{
					// Flushes and clears every batch_size saves and once after the last entity, so
					// the session holds at most one batch. With batch_size 20 and 45 entities it
					// flushes after 20, 40 and 45.
					for(Object obj : entities){
						session.save(obj);
						i++;
						if(i % batch_size == 0 || i == entities.size()){
							session.flush();
							session.clear();
						}
					}
				}
				catch(Exception e){
					// Any failure is logged and rethrown as a HibernateException so the template
					// can convert it. Whether batches already flushed are rolled back depends on
					// the surrounding transaction.
					log.error("批量插入异常", e);
					if (e instanceof HibernateException) throw (HibernateException) e;
					throw new HibernateException(e);
				}
				return null;
			}
		});
	}
	
	/**
	 * 批量更新
	 * @param entities 实体集合
	 */
	public void updatePatchAll(final Collection<?> entities) throws BusinessException{
		if(entities == null || entities.isEmpty())
			return;
		getBatchSize();
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				int i = 0;
				try{
					for(Object obj : entities){
						// Null elements are not merged but are still counted, so flush points stay
						// tied to positions in the collection. merge copies each object's state
						// onto a session-managed instance and does not attach the object itself.
						if(obj != null)
							session.merge(obj);
						i++;
						// Same flush and clear cadence as savePatchAll, so merged instances do not
						// pile up in the session between batches.
						if(i % batch_size == 0 || i == entities.size()){
							session.flush();
							session.clear();
						}
					}
				}
				catch(Exception e){
					logger.error("批量更新异常", e);
					if (e instanceof HibernateException) throw (HibernateException) e;
					throw new HibernateException(e);
				}
				return null;
			}
		});
	}
	
	/**
	 * 保存新增或修改的对象.
	 */
	public void update(final Object entity) {
		// Tries to reattach the instance with update. When the template raises a
		// HibernateSystemException, for example because another instance with the same id is
		// already in the session, it falls back to merge, which copies the state onto the managed
		// copy.
		try {
			getHibernateTemplate().update(entity);
		} catch (HibernateSystemException e ) {
			getHibernateTemplate().merge(entity);
		}
	}

	/**
	 * 按id获取对象.
	 */
	public T get(final Long id) {
		// get returns null when no row has this id, rather than handing back an uninitialised
		// proxy as load would.
		return (T) getHibernateTemplate().get(getEntityClass(), id);
	}

	/**
	 * 获取全部对象.
	 */
	public List<T> getAll() {
		// Loads every row of the entity's table with no paging.
		return getHibernateTemplate().loadAll(getEntityClass());
	}

	/**
	 * 按HQL查询对象列表.
	 * 
	 * 如果有多个参数则以Object[]数组的方式传入.
	 */
	public List find(final String hsql,final Object... values) {
		// With no values it calls the template's no-argument find; otherwise the values bind in
		// order to the positional placeholders.
		if (values == null || values.length == 0){
			return getHibernateTemplate().find(hsql);
		}
		return getHibernateTemplate().find(hsql, values);
	}

	/**
	 * 同 find(hsql, values)：按HQL查询对象列表，参数按位置传入.
	 */
	public List findVarargs(final String hsql, final Object... values) {
		// Only delegates to find(hsql, values).
		return find(hsql, values);
	}

	/**
	 * 按属性查找唯一对象.
	 */
	public T findUniqueBy(final String name, final Object value) {
		DetachedCriteria criteria = DetachedCriteria.forClass(getEntityClass());
		criteria.add(Restrictions.eq(name, value));
		// Fetches at most one row, from offset 0 with a limit of 1. No order is set, so which
		// match comes back when several match is up to the database.
		List l = getHibernateTemplate().findByCriteria(criteria,0,1);
		// Null when nothing matches.
		return (l != null && !l.isEmpty()) ? (T) l.get(0) : null;
	}

	/**
	 * 按属性查找对象列表.
	 */
	public List<T> findBy(final String name, final Object value) {
		DetachedCriteria criteria = DetachedCriteria.forClass(getEntityClass());
		criteria.add(Restrictions.eq(name, value));
		// Returns all rows whose property equals the value, with no paging.
		return getHibernateTemplate().findByCriteria(criteria);
	}
	
	/**
	 * 按属性查找对象列表.
	 */
	public List<T> findByLike(final String name, final String value) {
		DetachedCriteria criteria = DetachedCriteria.forClass(getEntityClass());
		// MatchMode.ANYWHERE wraps the value as %value%, so "ab" matches "xabx". The value is
		// passed through as given, so any % or _ inside it also act as wildcards.
		criteria.add(Restrictions.like(name, value,MatchMode.ANYWHERE));
		return getHibernateTemplate().findByCriteria(criteria);
	}
	
	/**
	 * Adds one order per map entry in the key set's iteration order, so only an ordered map gives
	 * a fixed sort priority. An empty map leaves the criteria unchanged.
	 */
	protected void sortCriteria(Criteria criteria, Map sortMap, Object entity) {
		if (sortMap.isEmpty())
			return;

		Object[] keys = sortMap.keySet().toArray();
		String key, sort;
		for (Object aKey : keys) {
			key = aKey.toString();
			// The direction is looked up with the key's string form, so each key must equal its
			// own toString.
			sort = sortMap.get(key).toString();
			// A dotted key such as "dept.name" gets an alias named after "dept", so Order can
			// resolve the path through it. The association path is the attribute name itself.
			if (key.indexOf('.') != -1) {
				String attr = StringUtils.substringBefore(key, ".");
				String alias = attr;
				try {
					alias = PropertyUtils.getProperty(entity, attr).getClass().getSimpleName();
				}
				catch (Exception e) {
					this.logger.error("Get property" + attr + " error");
				}
				criteria.createAlias(attr, attr);
			}

			// Only "asc", in any case, sorts ascending. {"name": "DESC"} and {"name": "x"} both
			// add Order.desc("name").
			if ("asc".equalsIgnoreCase(sort)) {
				criteria.addOrder(Order.asc(key));
			} else {
				criteria.addOrder(Order.desc(key));
			}
		}
	}

	/**
	 * 按id删除对象.
	 */
	public void delete(final long id) {
		// Deletes through an HQL bulk statement, so no entity is loaded and objects already in a
		// session are not updated. The single id binds to the one positional placeholder, and no
		// named parameters are given.
		bulkUpdate("DELETE FROM " + getEntityClass().getCanonicalName()
				+ " WHERE id=?", null, id);
	}

	/**
	 * 按entiy删除对象.
	 */
	public void delete(final Object entity) {
		// A Long argument is taken as an id and sent to the HQL delete; any other object is
		// removed through the template's session delete.
		if (entity instanceof Long) {
			delete(((Long)entity).longValue());
		} else {
			getHibernateTemplate().delete(entity);
		}
	}

	/**
	 * 执行DetachedCriteria查询，获得类型为T的List.
	 */
	public List executeCriteria(final DetachedCriteria detachedCriteria) {
		// Paging bounds come from Pagination; a negative value leaves that bound off, per the
		// three-argument overload.
		int firstResult = Pagination.getFirstResult();
		int maxResults = Pagination.getMaxResults();
		List list = executeCriteria(detachedCriteria, firstResult, maxResults);
		// The count must follow the list query, because getCountByCriteria replaces the projection
		// and paging on the same criteria object.
		if(Pagination.isNeedCount()){
			int rowCount = this.getCountByCriteria(detachedCriteria);
			Pagination.setRowCount(rowCount);
		}
		return list;
	}

	/**
	 * 执行DetachedCriteria查询，获得类型为T的List.
	 * 
	 * @param firstResult
	 *            分页的开始
	 * @param maxResults
	 *            分页的最大页面
	 */
	public List executeCriteria(final DetachedCriteria detachedCriteria,
			final int firstResult, final int maxResults) {
		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException {
				Criteria criteria = detachedCriteria
						.getExecutableCriteria(session);
				// Each negative value leaves its bound off. firstResult 20 with maxResults 10
				// returns rows 21 to 30.
				if (firstResult > -1)
					criteria.setFirstResult(firstResult);
				if (maxResults > -1)
					criteria.setMaxResults(maxResults);
				
				List items = criteria.list();
				return items;
			}
		});
	}

	/**
	 * 执行DetachedCriteria查询,获得唯一的T.
	 */
	public Object executeUniqueCriteria(final DetachedCriteria detachedCriteria) {
		return getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException {
				Criteria criteria = detachedCriteria
						.getExecutableCriteria(session);
				// Reads the whole result to take its first element; more than one row is only
				// logged as a warning, never rejected.
				List<Object> totalCount = criteria.list();
				if (totalCount != null && totalCount.size() > 1) {
					log.warn("当前查询到[" + totalCount.size()
							+ "]条记录，而你只取了一条 " + detachedCriteria);
				}
				// Null on an empty result. With projection criteria the element may be a scalar or
				// an Object[].
				return (totalCount != null && !totalCount.isEmpty()) ? totalCount
						.get(0)
						: null;
			}
		});

	}

	/**
	 * 获取查询所得结果的个数
	 */
	@SuppressWarnings("unchecked")
	public int getCountByCriteria(final DetachedCriteria detachedCriteria) {
		Integer count = (Integer) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						
						DetachedCriteriaConversion.conversion(detachedCriteria);
						
						Criteria criteria = detachedCriteria
								.getExecutableCriteria(session);
						// Overwrites any projection and paging on the shared criteria. The reset
						// to offset 0 matters: without it, an offset left by executeCriteria for a
						// later page would skip the single count row.
						criteria.setProjection(Projections.rowCount());
						criteria.setFirstResult(0);
						criteria.setMaxResults(1);
						List<Object> totalCount = criteria.list();
						if (totalCount != null && totalCount.size() > 1) {
							log.warn("当前查询到[" + totalCount.size()
									+ "]条记录，而你只取了一条 " + detachedCriteria);
						}
						// A projection that yields no row gives Integer 0.
						return (totalCount != null && !totalCount.isEmpty()) ? totalCount
								.get(0)
								: Integer.valueOf(0);
					}
				});
		return count.intValue();
	}

	/**
	 * 即时加载简单对象
	 * 
	 * @param id
	 *            简单对象的ID
	 * @param propertyNames
	 *            T的属性名，支持的类型为Projections.property<br>
	 *            <li>简单类型如int,String等的属性名；</li> <li>与T有多对一关系的属性,返回
	 *            的类型为proxy，设置此类型的属性需要把该属性的返回类型设成相应的Object，
	 *            返回此类型的属性需要Object extends T的索引ID，如propertyA.propertyB1.id;</li>
	 *            <li>与T有多对多关系的属性名，返回的类型是Set;</li>
	 * @return T类型的简单对象，只填充propertyNames中的属性和id；未查到时返回null
	 */
	public T getSimpleObject(long id, String... propertyNames) {
		// Null or empty property names return null without querying.
		if (propertyNames == null || propertyNames.length == 0)
			return null;

		ProjectionList projections = Projections.projectionList();
		for (String propertyName : propertyNames) {
			projections.add(Projections.property(propertyName));
		}

		// Projects only the named properties of the single row whose identifier equals id.
		DetachedCriteria criteria = DetachedCriteria.forClass(
				getEntityClass()).setProjection(projections).add(Expression.idEq(id));
		try {
			// Hibernate returns one projected property as a bare value and several as an Object[]
			// in the order given, so the two shapes are unpacked separately. With ("name",
			// "code"), result[0] goes to "name" and result[1] to "code".
			if (propertyNames.length == 1) {
				Object result = executeUniqueCriteria(criteria);
				if (result == null)
					return null;

				// Needs an accessible no-argument constructor on T. The bean is built outside any
				// session and holds only the projected values plus id; every other field keeps its
				// default.
				T t = entityClass.newInstance();
				PropertyUtils.setProperty(t, propertyNames[0], result);
				// PropertyUtils does no type conversion, so T's id property must accept the boxed
				// Long.
				PropertyUtils.setProperty(t, "id", id);
				return t;
			}
			Object[] result = (Object[]) executeUniqueCriteria(criteria);
			if (result == null)
				return null;

			T t = entityClass.newInstance();
			for (int i = 0; i < result.length; i++) {
				PropertyUtils.setProperty(t, propertyNames[i], result[i]);
			}
			PropertyUtils.setProperty(t, "id", id);
			return t;
		} catch (Exception eee) {
			log.error(criteria, eee);
		}
		return null;
	}

	/**
	 * 即时加载简单对象
	 * 
	 * @param propertyNames
	 *            T的属性名，支持的类型为Projections.property<br>
	 *            <li>简单类型如int,String等的属性名；</li> <li>与T有多对一关系的属性,返回
	 *            的类型为proxy，设置此类型的属性需要把该属性的返回类型设成相应的Object，
	 *            返回此类型的属性需要Object extends T的索引ID，如propertyA.propertyB1.id;</li>
	 *            <li>与T有多对多关系的属性名，返回的类型是Set;</li>
	 * @return T类型的简单列表
	 */
	@SuppressWarnings("unchecked")
	public List<T> findSimpleObjects(final List<Criterion> criterions,
			final List<Order> orders, String... propertyNames) {
		// Paging comes from Pagination, as in executeCriteria(DetachedCriteria).
		DetachedCriteria criteria = getSimpleObjectDetachedCriteria(getEntityClass(), criterions,
				orders, propertyNames);
		int firstResult = Pagination.getFirstResult();
		int maxResults = Pagination.getMaxResults();
		
		List<T> result = new ArrayList<T>();
		try {
			// Same split between bare values and Object[] rows as getSimpleObject. Each row
			// becomes a new T with only the projected properties set, so id stays unset unless
			// "id" is among the names.
			if (propertyNames.length == 1) {
				List<Object> list = executeCriteria(criteria, firstResult,
						maxResults);
				for (Object obj : list) {
					T t = entityClass.newInstance();
					PropertyUtils.setProperty(t, propertyNames[0], obj);
					result.add(t);
				}
			} else {
				List<Object[]> list = executeCriteria(criteria, firstResult,
						maxResults);
				for (Object[] objs : list) {
					T t = entityClass.newInstance();
					for (int i = 0; i < objs.length; i++) {
						PropertyUtils.setProperty(t, propertyNames[i], objs[i]);
					}
					result.add(t);
				}
			}
		} catch (Exception eee) {
			// A failure part-way is logged, and the beans built so far, possibly none, are still
			// returned.
			log.error("", eee);
		}
		// Counts rows matching the same criterions after the page has been read;
		// getCountByCriteria changes this criteria's projection, so it must come last.
		if(Pagination.isNeedCount()){
			int rowCount = this.getCountByCriteria(criteria);
			Pagination.setRowCount(rowCount);
		}
		return result;
	}

	/**
	 * 即时加载简单对象
	 * 
	 * @param propertyNames
	 *            T的属性名，支持的类型为Projections.property<br>
	 *            <li>简单类型如int,String等的属性名；</li> <li>与T有多对一关系的属性,返回
	 *            的类型为proxy，设置此类型的属性需要把该属性的返回类型设成相应的Object，
	 *            返回此类型的属性需要Object extends T的索引ID，如propertyA.propertyB1.id;</li>
	 *            <li>与T有多对多关系的属性名，返回的类型是Set;</li>
	 * @return T类型的简单列表
	 */
	@SuppressWarnings("unchecked")
	public List<T> findSimpleObjects(final List<Criterion> criterions,
			final List<Order> orders, int firstResult, int maxResult, String... propertyNames) {
		// Takes explicit bounds instead of Pagination, runs no count and leaves Pagination
		// untouched.
		DetachedCriteria criteria = getSimpleObjectDetachedCriteria(getEntityClass(), criterions,
				orders, propertyNames);
		List<T> result = new ArrayList<T>();
		try {
			if (propertyNames.length == 1) {
				List<Object> list = executeCriteria(criteria, firstResult,
						maxResult);
				for (Object obj : list) {
					T t = entityClass.newInstance();
					PropertyUtils.setProperty(t, propertyNames[0], obj);
					result.add(t);
				}
				return result;
			} else {
				List<Object[]> list = executeCriteria(criteria, firstResult,
						maxResult);
				for (Object[] objs : list) {
					T t = entityClass.newInstance();
					for (int i = 0; i < objs.length; i++) {
						PropertyUtils.setProperty(t, propertyNames[i], objs[i]);
					}
					result.add(t);
				}
				return result;
			}
		} catch (Exception eee) {
			// Failures are logged and the partial list built so far is returned, as in the other
			// overload.
			log.error("", eee);
		}
		return result;
	}

	/**
	 * Adds one property projection per name in the given order, then each criterion, which
	 * Hibernate combines with AND, then the orders in list order. Null lists are skipped, and no
	 * property names gives null.
	 */
	private static DetachedCriteria getSimpleObjectDetachedCriteria(Class clazz,
			List<Criterion> criterions, List<Order> orders,
			String... propertyNames) {
		if (propertyNames == null || propertyNames.length == 0)
			return null;

		ProjectionList projections = Projections.projectionList();
		for (String propertyName : propertyNames) {
			projections.add(Projections.property(propertyName));
		}

		DetachedCriteria criteria = DetachedCriteria.forClass(clazz).setProjection(projections);
		if (criterions != null) {
			for (Criterion criterion : criterions) {
				criteria.add(criterion);
			}
		}
		if (orders != null) {
			for (Order order : orders) {
				criteria.addOrder(order);
			}
		}
		return criteria;
	}

	/**
	 * Position of the first whole word "from" in the lower-cased HQL, or -1.
	 */
	private static int indexOfFrom(String lowerHql) {
		// The word boundaries stop "from" inside identifiers from matching. In "select d.fromdate
		// from doc d", the "from" in "d.fromdate" is followed by a letter and fails \b, so the
		// match is the standalone "from".
		Matcher matcher = Pattern.compile("\\bfrom\\b").matcher(lowerHql);
		return matcher.find() ? matcher.start() : -1;
	}

	/**
	 * @param indexParameter
	 *            索引参数
	 * @param hqlStr
	 *            需要分页的主体HQL
	 * @param namedParameterMap
	 *            名称参数, Object 也可以是Collection或者Object[]
	 * @return int 返回满足条件的总纪录数
	 */
	public int count(String hqlStr, Map<String, Object> namedParameterMap, List<Object> indexParameter) {
		// Turns the list into an array and uses COUNT(*) without distinct.
		Object[] indexParameterArray = null;
		if (indexParameter != null) {
			indexParameterArray = indexParameter.toArray();
		}
		return count(hqlStr, "*", false, namedParameterMap,
				indexParameterArray);
	}

	/**
	 * @param indexParameter
	 *            索引参数
	 * @param hqlStr
	 *            需要分页的主体HQL
	 * @param namedParameterMap
	 *            名称参数, Object 也可以是Collection或者Object[]
	 * @return int 返回满足条件的总纪录数
	 */
	public int count(String hqlStr, Map<String, Object> namedParameterMap, Object... indexParameter) {
		// Counts with COUNT(*) and no distinct.
		return count(hqlStr, "*", false, namedParameterMap, indexParameter);
	}

	/**
	 * @param countPropertiesName
	 *            总记录的属性名
	 * @param isDistinct
	 *            countPropertiesName属性是否distinct
	 * @param indexParameter
	 *            索引参数
	 * @param hqlStr
	 *            需要分页的主体HQL
	 * @param namedParameterMap
	 *            名称参数, Object 也可以是Collection或者Object[]
	 * @return int 返回满足条件的总纪录数
	 */
	public int count(final String hqlStr, final String countPropertiesName,
			final boolean isDistinct, final Map<String, Object> namedParameterMap,
			final Object... indexParameter) {
		int count = (Integer) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						// The count HQL is built from the first whole word "from" in the text,
						// matched case-insensitively, up to the first "order by". For example,
						// "select d from Doc d where d.a=? order by d.b" becomes "select COUNT(*)
						// from Doc d where d.a=? ". When there is no "from", no query runs and 0
						// is returned.
						String tempCountSql = hqlStr.toLowerCase();
						int fromIndex = indexOfFrom(tempCountSql);
						if (fromIndex > -1) {
							// Only a lowercase "order by" with a single space, after lowering, is
							// recognised. When it is absent, everything after "from" is kept.
							int orderByIndex = tempCountSql.indexOf("order by");
							String countSql = null;
							if (orderByIndex > 0) {
								countSql = hqlStr.substring(fromIndex, orderByIndex);
							} else {
								countSql = hqlStr.substring(fromIndex);
							}
							// With countPropertiesName "d.id" and isDistinct true, this yields
							// "select COUNT(distinct d.id) from Doc d ...". Whatever select clause
							// the original had is dropped.
							countSql = "select COUNT(" + (isDistinct ? "distinct " : "")
									+ countPropertiesName + ") " + countSql;
							Query countQuery = session.createQuery(countSql);
							// The count query binds the same parameters, so every named and
							// positional placeholder must lie inside the kept slice.
							setParameters(countQuery, namedParameterMap, indexParameter);
							List<Object> objects = countQuery.list();
							if (objects != null && objects.size() > 1) {
								log
										.warn("当前查询到[" + objects.size()
												+ "]条记录，而你只取了一条 " + hqlStr);
							}
							// Reads the first row as a Number so both Integer and Long count
							// results work; an empty result counts as 0.
							Number countValue = (objects != null && !objects.isEmpty()) ? (Number) objects.get(0) : null;
							int totalCount = (objects != null && !objects
									.isEmpty()) ? countValue.intValue() : 0;
							return totalCount;
						}
						return 0;
					}
				});
		return count;
	}

	/**
	 * 
	 * @param firstResult
	 *            开始位置
	 * @param maxResults
	 *            需要返回的条数
	 * @param indexParameter
	 *            索引参数
	 * @param hqlStr
	 *            需要分页的主体HQL
	 * @param namedParameterMap
	 *            名称参数, Object 也可以是Collection或者Object[]
	 * @return List<Object>
	 */
	public List find(String hqlStr, int firstResult, int maxResults, Map<String, Object> namedParameterMap, List<Object> indexParameter) {
		Object[] indexParameterArray = null;
		if (indexParameter != null) {
			// Turns the list into an array for the varargs overload; a null list passes null, so
			// no positional values are bound.
			indexParameterArray = indexParameter.toArray();
		}
		return find(hqlStr, firstResult, maxResults, namedParameterMap, indexParameterArray);

	}

	/**
	 * 
	 * @param firstResult
	 *            开始位置
	 * @param maxResults
	 *            需要返回的条数
	 * @param indexParameter
	 *            索引参数
	 * @param hqlStr
	 *            需要分页的主体HQL
	 * @param namedParameterMap
	 *            名称参数, Object 也可以是Collection或者Object[]
	 * @return List<Object>
	 */
	public List find(final String hqlStr, final int firstResult,
			final int maxResults, final Map<String, Object> namedParameterMap,
			final Object... indexParameter) {

		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// Pagination is not consulted; a negative bound leaves that limit off.
				Query query = session.createQuery(hqlStr);
				setParameters(query, namedParameterMap, indexParameter);
				if (firstResult > -1) {
					query.setFirstResult(firstResult);
				}
				if (maxResults > -1) {
					query.setMaxResults(maxResults);
				}
				return query.list();
			}
		});

	}

	/**
	 * @param countPropertiesName
	 *            总记录的属性名
	 * @param isDistinct
	 *            countPropertiesName属性是否distinct
	 * @param indexParameter
	 *            索引参数
	 * @param hqlStr
	 *            需要分页的主体HQL
	 * @param namedParameterMap
	 *            名称参数, Object 也可以是Collection或者Object[]
	 * @return List<Object>
	 */
	public List find(String hqlStr, String countPropertiesName, boolean isDistinct, Map<String, Object> namedParameterMap, List<Object> indexParameter) {
		Object[] indexParameterArray = null;
		if (indexParameter != null) {
			indexParameterArray = indexParameter.toArray();
		}
		return find(hqlStr, countPropertiesName, isDistinct, namedParameterMap, indexParameterArray);

	}

	/**
	 * @param countPropertiesName
	 *            总记录的属性名
	 * @param isDistinct
	 *            countPropertiesName属性是否distinct
	 * @param indexParameter
	 *            索引参数
	 * @param hqlStr
	 *            需要分页的主体HQL
	 * @param namedParameterMap
	 *            名称参数, Object 也可以是Collection或者Object[]
	 * @return List<Object>
	 */
	public List find(final String hqlStr, final String countPropertiesName,
			final boolean isDistinct, final Map<String, Object> namedParameterMap,
			final Object... indexParameter) {

		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// When Pagination asks for a count, the count HQL is built exactly as in
				// count(...), its total is stored with setRowCount, and a zero total returns an
				// empty list without running the main query.
				if (Pagination.isNeedCount()) {
					String tempCountSql = hqlStr.toLowerCase();
					int fromIndex = indexOfFrom(tempCountSql);
					if (fromIndex > -1) {
						int orderByIndex = tempCountSql.indexOf("order by");
						String countSql = null;
						if (orderByIndex > 0) {
							countSql = hqlStr.substring(fromIndex, orderByIndex);
						} else {
							countSql = hqlStr.substring(fromIndex);
						}
						countSql = "select COUNT(" + (isDistinct ? "distinct " : "")
								+ countPropertiesName + ") " + countSql;
						Query countQuery = session.createQuery(countSql);
						setParameters(countQuery, namedParameterMap, indexParameter);
						List<Object> objects = countQuery.list();
						if (objects != null && objects.size() > 1) {
							log
									.warn("当前查询到[" + objects.size()
											+ "]条记录，而你只取了一条 " + hqlStr);
						}
						int totalCount = (objects != null && !objects
								.isEmpty()) ? ((Number) objects.get(0)).intValue() : 0;
						Pagination.setRowCount(totalCount);
						if (totalCount == 0) {
							// The two getters run with their results discarded, so Pagination is
							// read on this early-return path just as it is on the full path.
							Pagination.getFirstResult();
							Pagination.getMaxResults();
							return new ArrayList(0);
						}
					}
				}

				Query query = session.createQuery(hqlStr);
				setParameters(query, namedParameterMap, indexParameter);
				
				// The page bounds come from Pagination, and a value of -1 leaves that bound off.
				int firstResult = Pagination.getFirstResult();
				if (firstResult != -1) {
					query.setFirstResult(firstResult);
				}
				int maxResults = Pagination.getMaxResults();
				if (maxResults != -1) {
					query.setMaxResults(maxResults);
				}
				
				return query.list();
			}
		});

	}

	/**
	 * 
	 * @param indexParameter
	 *            索引参数
	 * @param hqlStr
	 *            需要分页的主体HQL
	 * @param namedParameterMap
	 *            名称参数, Object 也可以是Collection或者Object[]
	 * @return List<Object>
	 */
	public List find(String hqlStr, Map<String, Object> namedParameterMap, List<Object> indexParameter) {
		Object[] indexParameterArray = null;
		if (indexParameter != null) {
			indexParameterArray = indexParameter.toArray();
		}
		return find(hqlStr, namedParameterMap, indexParameterArray);

	}

	/**
	 * 
	 * @param indexParameter
	 *            索引参数
	 * @param hqlStr
	 *            需要分页的主体HQL
	 * @param namedParameterMap
	 *            名称参数, Object 也可以是Collection或者Object[]
	 * @return List<Object>
	 */
	public List find(String hqlStr, Map<String, Object> namedParameterMap, Object... indexParameter) {
		// Counts with COUNT(*) and no distinct, and pages through Pagination.
		return find(hqlStr, "*", false, namedParameterMap, indexParameter);
	}

	/**
	 * 
	 * @param indexParameter
	 *            索引参数
	 * @param hqlStr
	 *            需要分页的主体HQL
	 * @param namedParameterMap
	 *            名称参数, Object 也可以是Collection或者Object[]
	 * @return Object
	 */
	public Object findUnique(String hqlStr, Map<String, Object> namedParameterMap, List<Object> indexParameter) {
		Object[] indexParameterArray = null;
		if (indexParameter != null) {
			indexParameterArray = indexParameter.toArray();
		}
		return findUnique(hqlStr, namedParameterMap, indexParameterArray);
	}

	/**
	 * 
	 * @param indexParameter
	 *            索引参数
	 * @param hqlStr
	 *            需要分页的主体HQL
	 * @param namedParameterMap
	 *            名称参数, Object 也可以是Collection或者Object[]
	 * @return Object
	 */
	public Object findUnique(final String hqlStr, final Map<String, Object> namedParameterMap,
			final Object... indexParameter) {
		return getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				Query query = session.createQuery(hqlStr);
				setParameters(query, namedParameterMap, indexParameter);
				// Limits the query to one row. Unlike executeUniqueCriteria, it gives no warning
				// when more rows match, and an empty result gives null.
				query.setFirstResult(0);
				query.setMaxResults(1);
				List<Object> objects = query.list();

				return (objects != null && !objects.isEmpty()) ? objects
						.get(0) : null;
			}
		});
	}

	/**
	 * 设置query对象的参数值，用于单一statment中有多个变量需要替换。
	 * 
	 * @param query
	 *            入参，query对象
	 * @param namedParameterMap
	 *            有名称的参数列表，值为Collection或Object[]时按列表参数设置
	 * @param indexParameter
	 *            无名称的参数列表,必须按顺序，从0开始
	 */
	@SuppressWarnings("unchecked")
	protected void setParameters(Query query,
			Map<String, Object> namedParameterMap, Object... indexParameter) {
		// A Collection or Object[] value binds as a list parameter for "in (:name)", so {"ids":
		// [1, 2, 3]} expands to three values. Other values bind singly, and a null map binds
		// nothing.
		if (namedParameterMap != null) {
			Set<Map.Entry<String, Object>> entries = namedParameterMap.entrySet();
			for (Map.Entry<String,Object> entry : entries) {
				String name = entry.getKey();
				Object value = entry.getValue();
				if (value instanceof Collection) {
					query.setParameterList(name, (Collection) value);
				} else if (value instanceof Object[]) {
					query.setParameterList(entry.getKey(), (Object[]) value);
				} else {
					query.setParameter(entry.getKey(), value);
				}
			}
		}
		// Positional values bind by zero-based index to the placeholders in order; a null array
		// binds none.
		if (indexParameter != null) {
			for (int i = 0; i < indexParameter.length; i++) {
				query.setParameter(i, indexParameter[i]);
			}
		}
	}

	/**
	 * 执行批量更新或删除的HQL
	 * 
	 * @param hql
	 *            更新或删除的HQL
	 * @param nameParameters
	 *            名称参数, Object 也可以是Collection或者Object[]
	 * @param indexParameter
	 *            索引参数
	 * @return 影响的条数
	 */
	public int bulkUpdate(String hql, Map<String, Object> nameParameters, List<Object> indexParameter) {
		Object[] indexParameterArray = null;
		if (indexParameter != null) {
			indexParameterArray = indexParameter.toArray();
		}
		// Turns the list into an array; a null list binds no positional values.
		return bulkUpdate(hql, nameParameters, indexParameterArray);
	}

	/**
	 * 执行批量更新或删除的HQL
	 * 
	 * @param hql
	 *            更新或删除的HQL
	 * @param nameParameters
	 *            名称参数, Object 也可以是Collection或者Object[]
	 * @param indexParameter
	 *            索引参数
	 * @return 影响的条数
	 */
	public int bulkUpdate(final String hql,
			final Map<String, Object> nameParameters, final Object... indexParameter) {
		final Integer updateCount = (Integer) this.getHibernateTemplate()
				.execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException {
						Query queryObject = session.createQuery(hql);
						setParameters(queryObject, nameParameters, indexParameter);
						// Runs as a bulk statement and returns the number of rows affected,
						// without loading entities or refreshing those already in a session.
						return queryObject.executeUpdate();
					}
				});
		return updateCount.intValue();
	}

	/**
	 * 不重复写相同代码,特殊的查询
	 * 
	 * @param countSql
	 *            统计总数的sql
	 * @param indexParameter
	 *            索引参数
	 * @param hqlStr
	 *            需要分页的主体HQL
	 * @param namedParameterMap
	 *            名称参数, Object 也可以是Collection或者Object[]
	 * @return List<Object>
	 */
	public List findWithCount(final String hqlStr, final String countSql, final Map<String, Object> namedParameterMap,
			final Object... indexParameter) {
		return (List) this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				// Takes a caller-written count HQL instead of deriving one. A null countSql skips
				// counting and leaves the stored row count as it was.
				if (countSql != null) {
					Query countQuery = session.createQuery(countSql);
					setParameters(countQuery, namedParameterMap, indexParameter);
					List<Object> objects = countQuery.list();
					if (objects != null && objects.size() > 1) {
						log.warn("当前查询到[" + objects.size() + "]条记录，而你只取了一条 " + hqlStr);
					}
					// The first count row is cast to Long, so countSql must yield a Long value.
					Long countValue = (Long)objects.get(0);
					int totalCount = (objects != null && !objects.isEmpty()) ? countValue.intValue() : 0;
					Pagination.setRowCount(totalCount);
					if (totalCount == 0) {
						Pagination.getFirstResult();
						Pagination.getMaxResults();
						return new ArrayList(0);
					}
				}
				Query query = session.createQuery(hqlStr);
				setParameters(query, namedParameterMap, indexParameter);
				// Here the Pagination values go straight to the query, without the -1 checks used
				// in find, so the caller must have set real bounds.
				query.setFirstResult(Pagination.getFirstResult());
				query.setMaxResults(Pagination.getMaxResults());
				return query.list();
			}
		});
	}

	/**
	 * 不重复写相同代码,特殊的查询
	 * 
	 * @param countSql
	 *            统计总数的sql
	 * @param indexParameter
	 *            索引参数
	 * @param hqlStr
	 *            需要分页的主体HQL
	 * @param namedParameterMap
	 *            名称参数, Object 也可以是Collection或者Object[]
	 * @return List<Object>
	 */
	public List findWithCount(String hqlStr, String countSql, Map<String, Object> namedParameterMap, List<Object> indexParameter) {
		Object[] indexParameterArray = null;
		if (indexParameter != null) {
			// Turns the list into an array; a null list passes null, so no positional values are
			// bound.
			indexParameterArray = indexParameter.toArray();
		}
		return findWithCount(hqlStr, countSql, namedParameterMap, indexParameterArray);
	}
}
