/*
 * Reads login-name mappings of the V3xOrgUserMapper entity through Hibernate queries with bound
 * parameters.
 */
package com.rentedex.v3x.common.usermapper.dao;

import com.rentedex.v3x.common.usermapper.domain.V3xOrgUserMapper;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The login-name mappings of the outside directories, in table v3x_org_user_mapper.
 */
public class UserMapperDaoImpl extends HibernateDaoSupport implements UserMapperDao {

    @SuppressWarnings("unchecked")
    public V3xOrgUserMapper getLoginName(String exLoginName, String type) {
        List<V3xOrgUserMapper> list = getHibernateTemplate().find(
                "from V3xOrgUserMapper where exLoginName=? and type=?", new Object[] { exLoginName, type });
        // When several rows share the outside account and type, the first row the query returns is
        // used; the query sets no order, so which row that is is not fixed.
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public List<V3xOrgUserMapper> getExLoginNames(String loginName, String type) {
        return getHibernateTemplate().find("from V3xOrgUserMapper where loginName=? and type=?",
                new Object[] { loginName, type });
    }
}
