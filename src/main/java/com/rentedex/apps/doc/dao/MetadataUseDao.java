package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocMetadataUsePO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

/**
 * 元数据使用
 */
public interface MetadataUseDao extends CTPBaseHibernateDao<DocMetadataUsePO>{

	
	/**
	 * 返回最小可用的元数据字段类型
	 * @param type
	 * @return 
	 */
	public String getCanBeUsedFieldName( byte type );
	
	/**
	 * Takes no arguments and returns nothing, so any state it prepares lives inside the
	 * implementing object.
	 */
	public void init();
	
	/**
	 * 给文档引擎中创建字段
	 * @param type
	 * @param columnName
	 * @return sql语句
	 */
	public String getAddColumnSql(  byte type ,String columnName);
	
	/**
	 * Returns nothing, so callers get no result telling them whether the given name was updated.
	 */
	public void updateFileUse( String fileName );
}
