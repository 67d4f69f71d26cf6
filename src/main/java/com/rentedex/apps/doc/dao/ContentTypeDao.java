/*
 * Hibernate DAO for DocTypePO: list all, find by an id string, mark one published.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocTypePO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.util.List;

public interface ContentTypeDao extends CTPBaseHibernateDao<DocTypePO>{
	List<DocTypePO> findAll();
	List<DocTypePO> findByIds(String ids);
	void setContentTypePublished(long id);	
}
