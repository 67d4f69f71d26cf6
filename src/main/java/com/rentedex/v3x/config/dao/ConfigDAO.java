/*
 * Hibernate data access for ConfigItem rows. It adds criteria search and entity deletion on top of
 * BaseHibernateDao through its HibernateTemplate.
 */
package com.rentedex.v3x.config.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.config.domain.ConfigItem;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public class ConfigDAO extends BaseHibernateDao<ConfigItem> {

    /**
     * 根据提供的DetachedCriteria进行查找对象.
     *
     */
    public List searchByCriteria(DetachedCriteria detachedCriteria) {
        // Returns a raw List of matching rows. ConfigManagerImpl.init passes an unfiltered
        // criteria to load every row.
        return super.getHibernateTemplate().findByCriteria(detachedCriteria);
    }

    /**.
     * 删除
     */
    public void removeObject(Object entity) {

        getHibernateTemplate().delete(entity);

    }

}
