package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocMetadataDefinitionPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.util.List;

/**
 * 元数据定义DAO
 */
public interface MetadataDefDao extends CTPBaseHibernateDao<DocMetadataDefinitionPO>{

	/**
	 * 获取定义的分组
	 * @return
	 */
	public List findAllGroup();

	/**
	 * 获取所有元数据条目
	 * @return List 条目
	 */
	public List<DocMetadataDefinitionPO> findAll();

	/**
	 * 删除元数据定义
	 * @param defId
	 */
	public void deleteDef(long defId);
	
	/**
	 * 获取元数据定义
	 * @param defId
	 * @return
	 */
	public DocMetadataDefinitionPO getDef(long defId);

}
