/*
 * Adds paging, counting, uniqueness checks and bulk HQL update and delete to AbstractHibernateDao,
 * working through Spring's HibernateTemplate. Paged reads take either a Criteria, filled from a
 * filter map by a CriteriaSetup and sorted from an order map, or HQL with positional arguments. In
 * COUNT_MODE the HQL path builds a count query by stripping the order by and select clauses, then
 * passes both to HqlPage. The paginate methods instead read and write the static Pagination state,
 * which withPagination and withoutPagination set for this DAO's runtime class. Bulk statements use
 * alias a and one positional ? per column or where pair.
 */
package com.rentedex.v3x.common.dao;

import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.common.dao.support.CriteriaSetup;
import com.rentedex.v3x.common.dao.support.page.CriteriaPage;
import com.rentedex.v3x.common.dao.support.page.HqlPage;
import com.rentedex.v3x.common.dao.support.page.Page;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.QueryParameters;
import org.hibernate.impl.AbstractQueryImpl;
import org.hibernate.type.Type;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

public abstract class BaseHibernateDao<T> extends AbstractHibernateDao<T> {

    private static Log log = LogFactory.getLog(BaseHibernateDao.class);

    /**
     * Mode flags passed on to CriteriaPage and HqlPage; only COUNT_MODE is acted on in this class,
     * where it triggers a separate count query.
     */
    public static int COUNT_MODE = 1;

    public static int SCROLL_MODE = 2;

    public static int LIST_MODE = 3;

  

    /**
     * Description:
     * @param filterMap
     * @param orderMap
     * @param pageNo
     * @param pageSize
     * @param criteriaSetup
     * @return
     */
    public Page findBy(final Map filterMap, final Map orderMap, final int pageNo, final int pageSize,
            final CriteriaSetup criteriaSetup) {

        return (Page) super.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // Filters are applied only when filterMap has entries, so an empty or null map
                // selects every row of the entity. Any exception from criteriaSetup is wrapped in
                // a HibernateException so it can leave the callback.
                Criteria criteria = session.createCriteria(getEntityClass());
                if (!CollectionUtils.isEmpty(filterMap)) {
                    try {
                        criteriaSetup.setup(criteria, filterMap);
                    } catch (Exception e) {
                        throw new HibernateException(e);
                    }
                }
                if (!CollectionUtils.isEmpty(orderMap))
                    sortCriteria(criteria, orderMap, null);
                // ROOT_ENTITY makes each result row the root entity itself, not an array of joined
                // entities, before the criteria is handed to CriteriaPage in COUNT_MODE.
                criteria.setResultTransformer(CriteriaSpecification.ROOT_ENTITY);
                return pagedQuery(criteria, pageNo, pageSize);
            }
        });
    }

    public Page pagedQuery(Criteria criteria, int pageNo, int pageSize) {
        return pagedQuery(criteria, pageNo, pageSize, COUNT_MODE);
    }

    public Page pagedQuery(Criteria criteria, int pageNo, int pageSize, int mode) {
        return CriteriaPage.getPageInstance(criteria, pageNo, pageSize, mode);
    }

    public Page pagedQuery(String hql, int pageNo, int pageSize, Object... args) {
        return pagedQuery(hql, pageNo, pageSize, COUNT_MODE, args);
    }

    public Page pagedQuery(final String hql, final int pageNo, final int pageSize,
            final int mode, final Object... args) {
        Assert.hasText(hql);
        return (Page) getHibernateTemplate().executeWithNativeSession(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException {
                Query query = session.createQuery(hql);
                // Arguments bind to positional parameters in order, so args[0] fills the first ?
                // in the HQL.
                for (int i = 0; i < args.length; i++) {
                    query.setParameter(i, args[i]);
                }
                if (mode == COUNT_MODE) {
                    // For "select u from User u where u.age > ? order by u.name", removeOrders
                    // leaves "select u from User u where u.age > ? " and removeSelect then leaves
                    // "from User u where u.age > ? ", giving " select count (*) from User u where
                    // u.age > ? ". The count runs with the same args and its first row is read as
                    // an Integer total.
                    String countQueryString = " select count (*) "
                            + removeSelect(removeOrders(hql));
                    List countlist = getHibernateTemplate().find(countQueryString, args);
                    int totalCount = (Integer) countlist.get(0);
                    return HqlPage.getPageInstanceByCount(query, pageNo, pageSize, totalCount);
                } else {
                    // Any mode other than COUNT_MODE runs no count query here; HqlPage decides how
                    // to page with the given mode.
                    return HqlPage.getPageInstance(query, pageNo, pageSize, mode);
                }
            }
        });
    }

    private static String removeSelect(String hql) {
        Assert.hasText(hql);
        // Starts at the first word "from" found case-insensitively and drops whatever precedes it,
        // so "select a from A a" becomes "from A a" and the caller can prepend its own count select.
        int beginPos = indexOfFrom(hql.toLowerCase());
        Assert.isTrue(beginPos != -1, " hql : " + hql + " must has a keyword 'from'");
        return hql.substring(beginPos);
    }

    /** Position of the first whole word "from" in the text, or -1. */
    protected static int indexOfFrom(String hql) {
        // The word boundaries skip "from" inside longer words such as "fromDate". The pattern is
        // case-sensitive, which is why removeSelect lowercases the text first; the returned index
        // still applies to the original string because lowercasing keeps the length here.
        Matcher m = Pattern.compile("\\bfrom\\b").matcher(hql);
        return m.find() ? m.start() : -1;
    }

    private static String removeOrders(String hql) {
        Assert.hasText(hql);
        // The character class matches any character, so everything from the first "order by" (any
        // case, optional spacing) to the end of the string is removed, including anything after
        // the sort keys.
        Pattern p = Pattern.compile("order\\s*by[\\w|\\W|\\s|\\S]*", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(hql);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, "");
        }
        m.appendTail(sb);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    public int getQueryCount(final String qryHql, final Object[] values, final Type[] types) {
        return (Integer) super.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // The query is built only to read its text back; the count query is that text
                // prefixed with "select count(*) ", so qryHql must start at its from clause, and
                // it is bound with the same values and types.
                Query query = createQuery(session, qryHql, values, types);

                String queryString = query.getQueryString();
                String countString = "select count(*) " + queryString;
                Query countQuery = createQuery(session, countString, values, types);

                Integer count = (Integer) countQuery.uniqueResult();

                return count;
            }

        });
    }

    private Query createQuery(Session session, String qryHql, Object[] args, Type[] types) {
        Query query = null;
        // Parameters are bound only when both arrays are given; if either is null the query is
        // created without any bound values.
        if (args != null && types != null)
            query = session.createQuery(qryHql).setParameters(args, types);
        else
            query = session.createQuery(qryHql);
        return query;
    }

    @SuppressWarnings("unchecked")
    protected void sortCriteria(Criteria criteria, Map sortMap) {
        if (!sortMap.isEmpty()) {
            // Orders are added in the map's iteration order. Only the value "asc", ignoring case,
            // gives ascending; any other value, such as "ASC " with a trailing space, gives
            // descending.
            Iterator iterator = sortMap.keySet().iterator();
            while (iterator.hasNext()) {
                String fieldName = iterator.next().toString();
                String orderType = sortMap.get(fieldName).toString();
                if ("asc".equalsIgnoreCase(orderType)) {
                    criteria.addOrder(Order.asc(fieldName));
                } else {
                    criteria.addOrder(Order.desc(fieldName));
                }
            }
        }
    }

    /**
     * 进行分页查询
     * 
     * @param criteria
     * @return
     */
    public List paginate(Criteria criteria) {
        return paginate(criteria, null);
    }

    public List paginate(Criteria criteria, Order order) {
        // The row count comes from a rowCount projection on the same criteria. The projection is
        // then cleared so the following list call returns entities again rather than the count.
        if (Pagination.isNeedCount()) {
            int rowCount = (Integer) criteria.setProjection(Projections.rowCount())
                    .uniqueResult();
            criteria.setProjection(null);
            Pagination.setRowCount(rowCount);
        }
        // The window comes from Pagination, so the count above covers all matching rows while the
        // list returns only the current page.
        criteria.setFirstResult(Pagination.getFirstResult()).setMaxResults(
                Pagination.getMaxResults());
        // The optional order is added after counting, so it never affects the count query.
        if (order != null) {
            criteria.addOrder(order);
        }
        List result = criteria.list();
        return result;
    }

    /**
     * 根据Query对象以及相关设置进行分页查询
     * 
     * @param query
     * @return
     */
    public List paginate(Query query) {
        if (Pagination.isNeedCount()) {
            String queryString = query.getQueryString();

            // The count is built by prefixing the full query text. The query must therefore begin
            // with its from clause. The query's positional values and types are bound on the count
            // query too.
            String countString = "select count(*) " + queryString;
            // Reading the positional values and types requires the query to be an
            // AbstractQueryImpl, the class Hibernate's own Query implementations extend.
            QueryParameters params = ((AbstractQueryImpl) query).getQueryParameters(null);
            Query countQuery = createQuery(this.getSession(), countString, params.getPositionalParameterValues(), params.getPositionalParameterTypes());

            Integer rowCount = (Integer) countQuery.uniqueResult();
            Pagination.setRowCount(rowCount);
        }
        // Applied after the count so the count query is never limited by the page window.
        query.setFirstResult(Pagination.getFirstResult()).setMaxResults(Pagination.getMaxResults());
        List result = query.list();
        return result;
    }

    public void removeById(Long id) {
        super.delete(id);
    }

    public void remove(Object o) {
        deleteObject(o);
    }

    public void deleteObject(Object entity) {
        super.delete(entity);
    }

    /**
     * 判断对象的属性值在数据库内是否唯一.
     * 
     * 在修改对象的情景下,排除该对象自身(按主键)的记录.
     */
    public boolean isNotUnique(final Object entity, final String names) {
        Assert.hasText(names);
        return (Boolean) getHibernateTemplate().executeWithNativeSession(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException {
                // Counts rows of the entity's class whose named properties all equal the entity's
                // current values; names is a comma-separated list such as "code,name".
                Criteria criteria = session.createCriteria(entity.getClass()).setProjection(
                        Projections.rowCount());
                String[] nameList = names.split(",");
                try {
                    // 逐一对每个属性进行判断
                    for (String name : nameList) {
                        criteria.add(Restrictions.eq(name, PropertyUtils.getProperty(entity, name)));
                    }

                    // When the entity already has an id, its own row is excluded. For example, an
                    // entity with id 5 checks for code=? and name=? and not id=5, so editing a
                    // record does not count the record itself.
                    String keyName = getSessionFactory().getClassMetadata(entity.getClass())
                            .getIdentifierPropertyName();

                    if (keyName != null) {
                        Object id = PropertyUtils.getProperty(entity, keyName);

                        if (id != null) {
                            criteria.add(Restrictions.not(Restrictions.eq(keyName, id)));
                        }
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage());

                    // Any failure while reading a property is logged and rethrown.
                    throw new HibernateException(e);
                }
                // Returns true when at least one other row has the same values.
                return ((Integer) criteria.uniqueResult()).intValue() > 0;
            }
        });
    }

    public void withPagination() {
        // Pagination keys its settings by this DAO's runtime class, so the setting applies to the
        // later paginate calls that read it.
        Pagination.withPagination(((Object) this).getClass());
    }

    public void withoutPagination() {
        Pagination.withoutPagination(((Object) this).getClass());
    }

    /**
     * 批量保存对象.
     * @param objects
     */
    public void saveAll(Collection<? extends Object> objects) {
        // Saves one at a time through save, in the collection's iteration order.
        for (Object object : objects) {
            save(object);
        }
    }

    public void updateAll(Collection<Object> entities) {
        // A null collection is ignored rather than rejected.
        if (entities == null) {
            return;
        }
        for (Object o : entities) {
            update(o);
        }
    }

    public void update(Long id, Map<String, Object> columns) {
        // Updates the row whose "id" property equals id, setting each map key as a property to its
        // value.
        update(this.entityClass, columns, new Object[][] { { "id", id } });
    }

    public void update(Class entityClazz, Long id, Map<String, Object> columns) {
        update(entityClazz, columns, new Object[][] { { "id", id } });
    }

    public void update(Class clazz, Map<String, Object> columns, Object[][] where) {
        // With no columns there is nothing to set, so no statement is issued.
        if (columns == null || columns.size() == 0) {
            return;
        }
        if (where == null) {
            where = new Object[0][2];
        }
        StringBuilder sb = new StringBuilder();
        sb.append("update " + clazz.getName()).append(" a set ");
        // Set values come first and where values after them, matching the order of the ? markers.
        // For columns {name, age} and where {{"id", 7}}, the statement is "update X a set a.name=
        // ?, a.age= ? where (a.id=?)" with values [name, age, 7].
        Object[] values = new Object[columns.size() + where.length];
        Set<String> keys = columns.keySet();
        int len = keys.size();
        int i = 0;

        for (String key : keys) {
            sb.append("a." + key + "= ?");
            if (i < len - 1) {
                sb.append(", ");
            }
            values[i++] = columns.get(key);
        }

        if (where != null && where.length > 0) {
            sb.append(" where ");
            len = where.length;
            int j = 0;
            for (Object[] key : where) {
                sb.append("(a." + key[0] + "=?)");
                if (j < len - 1)
                    sb.append(" and ");
                j++;
                values[i++] = key[1];
            }

        }
        this.getHibernateTemplate().bulkUpdate(sb.toString(), values);

    }

    public void update(final Class clazz, final String[] columns, final Object[] values,
            final Type[] types, final Object[][] where) {
        // All three arrays must be present and of equal, non-zero length, because columns, values
        // and types are paired by index; otherwise a warning is logged and nothing runs.
        if (columns == null || values == null || types == null || columns.length == 0
                || columns.length != values.length || columns.length != types.length) {
            log.warn("Update列没有指定" + clazz + ", " + columns + ", " + values + ", " + types);
            return;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("update " + clazz.getName()).append(" a set ");
        int len = columns.length;
        int i = 0;

        for (String column : columns) {
            sb.append("a." + column + "=?");
            if (i < len - 1) {
                sb.append(",");
            }
            i++;
        }

        if (where != null && where.length > 0) {
            sb.append(" where ");
            len = where.length;
            int j = 0;
            for (Object[] key : where) {
                sb.append("(a." + key[0] + "=?)");
                if (j < len - 1)
                    sb.append(" and ");
                j++;
            }

        }
        super.getHibernateTemplate().executeWithNativeSession(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Query queryObject = session.createQuery(sb.toString());
                if (values != null) {
                    int index = 0;
                    for (Object object : values) {
                        // Set values are bound with their explicit types. The where values bound
                        // next continue the same index and let Hibernate infer their types.
                        queryObject.setParameter(index, object, types[index]);
                        index++;
                    }
                    if(where != null){
                        for(Object[] objects : where){
                            queryObject.setParameter(index ++, objects[1]);
                        }
                    }
                }

                // The affected row count is returned from the callback but not passed on by this
                // method.
                return new Integer(queryObject.executeUpdate());
            }
        });

    }

    public void update(String fieldName, Object fieldValue, Map<String, Object> columns) {
        // Restricts the update to rows whose fieldName property equals fieldValue.
        update(this.entityClass, columns, new Object[][] { { fieldName, fieldValue } });
    }

    public List<T> findByExample(T o) {
        // HibernateTemplate matches rows by example, using the non-null properties of o.
        return getHibernateTemplate().findByExample(o);
    }

    public void delete(Class entityType, long id) {
        // Deletes the row of entityType whose "id" property equals id.
        delete(entityType, new Object[][] { { "id", id } });
    }

    public void delete(String[] columns, Object[] values) {
        // Deletes only when columns and values have the same, non-zero length; otherwise nothing
        // happens. Pairs are formed by index, so columns[i] is compared with values[i].
        if (columns != null && columns.length > 0 && columns.length == values.length) {
            Object[][] _columns = new Object[columns.length][2];
            for (int i = 0; i < values.length; i++) {
                _columns[i] = new Object[] { columns[i], values[i] };
            }
            delete(_columns);
        }
    }

    public void delete(Object[][] where) {
        delete(this.entityClass, where);
    }

    public void delete(Class entityType, Object[][] where) {
        StringBuilder sb = new StringBuilder();
        // With a null where, the statement has no where clause and values stay null, so every row
        // of entityType is deleted.
        sb.append("delete from " + entityType.getName()).append(" a");
        Object[] values = null;
        if (where != null) {
            sb.append(" where ");
            values = new Object[where.length];
            int i = 0;
            int len = where.length;
            for (Object[] key : where) {
                // Conditions are joined with AND, and values are stored in the same order as the ?
                // markers they fill.
                sb.append("a." + key[0] + "=?");
                if (i < len - 1)
                    sb.append(" AND ");
                values[i++] = key[1];
            }
        }

        this.getHibernateTemplate().bulkUpdate(sb.toString(), values);
    }

}
