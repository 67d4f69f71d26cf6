/*
 * Hibernate DAO for metadata items; save and update go to the base DAO, while findAll runs its own
 * query.
 */
package com.rentedex.v3x.common.metadata.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.metadata.MetadataItem;

import java.util.List;

/**
 * 元数据选项DAO实现
 * 
 */
public class MetadataItemDAOImpl extends BaseHibernateDao<MetadataItem> implements MetadataItemDAO {


	@Override
	public List<MetadataItem> findAll() {
		// HQL on the entity's full class name, returning every item in ascending order of its sort
		// property.
		return super.getHibernateTemplate().find("from " + MetadataItem.class.getName() + " i order by i.sort");
	}

	@Override
	public void save(MetadataItem o) {
		super.save(o);
	}

	@Override
	public void update(MetadataItem o) {
		super.update(o);
	}

}
