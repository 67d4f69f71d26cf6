package com.rentedex.apps.index.manager;

import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 *
 * Index索引管理接口,用于提供各业务调用,
 *
 */
public interface IndexManager {
	/**
	 * 建立新索引.
	 *
	 * @param entityId
	 *            实体对象ID
	 * @param appType
	 *            应用类别(ApplicationCategoryEnum)
	 * @throws BusinessException
	 */
	void add(Long entityId, Integer appType) throws BusinessException;

	/**
	 * 批量建立新索引.
	 *
	 * @param entityIds
	 *            实体对象ID列表
	 * @param appType
	 *            应用类别(ApplicationCategoryEnum)
	 * @throws BusinessException
	 */
	void add(List<Long> entityIds, Integer appType) throws BusinessException;

	/**
	 * 建立新索引.VO方式
	 *
	 * @param indexInfo
	 *            索引的Value Object
	 * @throws BusinessException
	 */
	void add(IndexInfo indexInfo) throws BusinessException;

	/**
	 * 更新已有索引.
	 *
	 * @param entityId
	 *            实体对象ID
	 * @param appType
	 *            应用类别
	 * @throws BusinessException
	 */

	void update(Long entityId, Integer appType) throws BusinessException;

	/**
	 * 批量更新已有索引.
	 *
	 * @param entityIds
	 *            实体对象ID
	 * @param appType
	 *            应用类别
	 * @throws BusinessException
	 */
	void update(List<Long> entityIds, Integer appType) throws BusinessException;

	/**
	 * 更新已有索引,VO方式.
	 *
	 * @param indexInfo
	 *            索引的Value Object
	 * @throws BusinessException
	 */
	void update(IndexInfo indexInfo) throws BusinessException;

	/**
	 * 更新已有索引,Map方式
	 *
	 * @param entityId
	 *            实体对象ID
	 * @param appType
	 *            应用类别
	 * @param value
	 *            索引的Map信息
	 * @throws BusinessException
	 */
	void update(Long entityId, Integer appType, Map value)
			throws BusinessException;

	/**
	 * 删除已有索引.
	 *
	 * @param entityId
	 *            实体对象ID
	 * @param appType
	 *            应用类别
	 * @throws BusinessException
	 */
	void delete(Long entityId, Integer appType) throws BusinessException;

	/**
	 * 批量删除已有索引.
	 *
	 * @param entityIds
	 *            实体对象ID
	 * @param appType
	 *            应用类别
	 * @throws BusinessException
	 */
	void delete(List<Long> entityIds, Integer appType)
			throws BusinessException;

	/**
	 * 执行不分库的全文检索,不返回权限信息.
	 *
	 * @param userInfoStr
	 *            人员权限信息
	 * @param keyMap
	 *            关键词(通常是Map传入)
	 * @param indexLib
	 * @param startPoint
	 *            开始位置
	 * @return searchResultWapper
	 * @throws BusinessException
	 */
	SearchResultWapper search(String userInfoStr, Map keyMap,
			ApplicationCategoryEnum indexLib, int startPoint)
			throws BusinessException;

	/**
	 *
	 * 执行分库的全文检索,不返回权限信息
	 *
	 * @param userInfoStr
	 *            人员权限信息
	 * @param keyMap
	 *            关键词(通常是Map传入)
	 * @param lib
	 *            要检索的索引库(通常是String[]传入)
	 * @param startPoint
	 *            开始位置
	 * @return searchResultWapper
	 * @throws BusinessException
	 */
	SearchResultWapper search(String userInfoStr, Map keyMap, String[] lib,
			int startPoint) throws BusinessException;

	/**
	 *
	 * 全文索引系统是否是远程系统
	 *
	 * @return
	 */
	public boolean isRemoteIndex();

	/**
	 * 根据开始时间、结束时间查询某个模块的全文索引是否有数据
	 *
	 * @param startDate
	 * @param endDate
	 * @param libType
	 * @return
	 * @throws Exception
	 */
	boolean searchDateScope(String startDate, String endDate, String libType)
			throws Exception;

}
