/*
 * Hibernate-backed FormEnumCategoryDao whose one query returns every FormEnumCategory through
 * BaseHibernateDao.getAll, with no filter or ordering of its own.
 */
package com.rentedex.v3x.common.metadata.userdefined.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumCategory;

import java.util.List;

public class FormEnumCategoryDaoImpl extends BaseHibernateDao<FormEnumCategory> implements FormEnumCategoryDao{
   
	
	/* (non-Javadoc)
	 * @see com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumCategoryDao#findAll()
	 */

	public List<FormEnumCategory> findAll() {
		return super.getAll();
	}

}
