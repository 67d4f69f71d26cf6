package com.rentedex.v3x.common.dao;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.SessionFactoryUtils;

/**
 * The generic DAO of the older platform: BaseDao's members, plus the Hibernate session bound to
 * the current transaction.
 */
public abstract class AbstractHibernateDao<T> extends BaseDao<T> {

    protected Session getSession() {
        return SessionFactoryUtils.getSession(getSessionFactory(), true);
    }
}
