package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocLearningPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

/**
 * Same getOrderNum contract as DocFavoriteDao, applied to learning records.
 */
public interface DocLearningDao extends CTPBaseHibernateDao<DocLearningPO>{
	/**
	 * 按创建人查找当前创建者创建的学习数目
	 * 
	 * @param userId
	 *            创建者id
	 * @param type
	 *            类别id
	 */
	public int getOrderNum(long userId, String type);
}
