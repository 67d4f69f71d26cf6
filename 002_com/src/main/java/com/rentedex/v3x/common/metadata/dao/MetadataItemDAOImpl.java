/*
 * Hibernate data access for MetadataItem: it lists every item ordered by its sort property and
 * delegates save and update to BaseHibernateDao.
 */
package com.rentedex.v3x.common.metadata.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.metadata.MetadataItem;

import java.util.List;

public class MetadataItemDAOImpl extends BaseHibernateDao<MetadataItem> implements MetadataItemDAO {

    @Override
    public List<MetadataItem> findAll() {
        // Builds the HQL from the fully qualified entity class name.
        return super.getHibernateTemplate().find("from " + MetadataItem.class.getName() + " i order by i.sort");
    }

    public void save(MetadataItem o) {
        super.save(o);
    }

    public void update(MetadataItem o) {
        super.update(o);
    }


}
