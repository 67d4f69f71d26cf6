package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocMetadataOptionPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

/**
 * 元数据选项直接使用父类的方法
 */
public interface MetadataOptionsDao extends CTPBaseHibernateDao<DocMetadataOptionPO>{

}
