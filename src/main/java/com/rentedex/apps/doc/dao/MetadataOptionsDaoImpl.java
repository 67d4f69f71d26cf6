package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocMetadataOptionPO;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

/**
 * 元数据选项直接使用父类的方法
 */
public class MetadataOptionsDaoImpl extends BaseHibernateDao<DocMetadataOptionPO>
		implements MetadataOptionsDao{

}
