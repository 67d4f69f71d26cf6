/*
 * Hibernate implementation of MetadataDAO: listing orders by sort, and update and delete delegate
 * to BaseHibernateDao.
 */
package com.rentedex.v3x.common.metadata.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.metadata.Metadata;

import java.util.List;

import org.hibernate.FlushMode;
import org.hibernate.Session;

public class MetadataDAOImpl extends BaseHibernateDao<Metadata> implements MetadataDAO {

    @Override
    public List<Metadata> findAll() {
        String hsql = "from Metadata order by sort";
        return super.find(hsql);
    }

    @Override
    public void save(Metadata o) {
        Session s = super.getSession();
        // Sets automatic flushing on the current session and flushes right after save, so the
        // insert reaches the database before the method returns.
        s.setFlushMode(FlushMode.AUTO);
        s.save(o);
        s.flush();
    }

    @Override
    public void update(Metadata o) {
        super.update(o);
    }

    @Override
    public void delete(Long metadataId) {
        super.delete(metadataId);
    }

}
