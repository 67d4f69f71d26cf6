package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocFavoritePO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

/**
 * 喜好数据持久层
 */
public interface DocFavoriteDao extends CTPBaseHibernateDao<DocFavoritePO>{
	/**
	 * 按创建人查找当前创建者创建的喜好数目
	 * 
	 * @param userId
	 *            创建者id
	 * @param type
	 *            类别id
	 */
	public int getOrderNum(long userId, String type);
}
