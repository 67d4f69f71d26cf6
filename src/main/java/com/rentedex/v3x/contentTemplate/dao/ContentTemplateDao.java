package com.rentedex.v3x.contentTemplate.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.v3x.contentTemplate.domain.ContentTemplate;

/**
 * 
 * 正文模板Dao
 *
 */
public interface ContentTemplateDao extends CTPBaseHibernateDao<ContentTemplate> {
	/**
	 * 判断模板名称是否重复
	 * @param values
	 * @return
	 */
	public ContentTemplate findMttembyTemplateName(Object... values);

}
