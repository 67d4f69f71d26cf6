package com.rentedex.apps.index.dao;

import com.rentedex.apps.index.po.IndexIdInfo;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.util.List;

/**
 * 
 * 中间表索引id持久化接口
 * 
 * 
 */
public interface IndexInfoDAO extends CTPBaseHibernateDao<IndexIdInfo> {
	
	/**
	 * 
	 * 获取索引ID的中间表记录
	 * 
	 * @return list<IndexInfo>
	 */
	public List<IndexIdInfo> records();
	
	/**
	 * Takes a single id. Deletion of batches of entity ids goes through deleteIndex and
	 * deleteIndexForDelete.
	 */
	public void delete(Long id);

	/**
	 * 添加实体id
	 * 
	 * @param entityId
	 * @param type
	 */
	public void save(Long entityId, Integer type);

	/**
	 * 添加实体id
	 * 
	 * @param entityId
	 * @param type
	 * @param sourceType
	 */
	public void save(Long entityId, Integer type, Integer sourceType);

	/***
	 * 根据实体id获取索引中间表记录
	 * @param id
	 * @return
	 */
	public IndexIdInfo getV3xIndexByEntityId(long id);

	/**
	 * Use deleteIndexForDelete for ids of deleted entities, which need no check.
	 */
	public void deleteIndex(List<Long> docIds);
	


	/**
	 * 删除的实体ID，不需要check
	 * 
	 * @param docIds
	 */
	public void deleteIndexForDelete(List<Long> docIds);
}
