package com.rentedex.v3x.news.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.news.domain.NewsType;

import java.util.List;

/**
 * Types are account-level or system-level. The getAllNewsType overloads return both kinds, one of
 * them limited to a single account.
 */
public interface NewsTypeDao extends CTPBaseHibernateDao<NewsType> {

	/**
	 * 根据单位返回新闻分类信息
	 * 
	 * @param accountId
	*/
	public List<NewsType> getByAccountId(long accountId);
	
	public int getAccountSystemType(long accountId);

	/**
	 * 返回系统级分类
	 */
	public List<NewsType> getSystemType();
	
	/**
	* 获取单位所有的分类（包括单位级和系统级的）
	* @param accountId
	* @param typeName
	* @return List<NewsType>
	*/
	public List<NewsType> getAllNewsType(Long accountId, String typeName) throws BusinessException; 
	
	/**
	* 获取单位所有的分类（包括单位级和系统级的）
	* @param typeName
	* @return List<NewsType>
	*/
	public List<NewsType> getAllNewsType(String typeName) throws BusinessException;
}
