/*
 * Data access contract for document version records, queried for one document resource or for
 * several resources at once.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocVersionInfoPO;
import com.rentedex.apps.doc.util.SearchModel;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.util.List;

public interface DocVersionInfoDao extends CTPBaseHibernateDao<DocVersionInfoPO>{
	/**
	 * Each lookup comes in two forms, one returning Object[] rows and one returning
	 * DocVersionInfoPO entities, and both pass the updateSql flag through.
	 */
	public List<Object[]> getDisplayFields(Long docResId,SearchModel sm, boolean updateSql);
    public List<DocVersionInfoPO> getAllDocVersion(Long docResId,SearchModel sm, boolean updateSql);

	public List<Object[]> getDisplayFields(List<Long> docResIds, boolean updateSql);
    public List<DocVersionInfoPO> getDocVersionInfos(List<Long> docResIds, boolean updateSql);

	/**
	 * The version count and the highest version number are both returned as int for a single
	 * docResId.
	 */
	public int getDocVersionCount(Long docResId);
    public int getMaxVersion(Long docResId);

    public List<DocVersionInfoPO> getDocVersionInfoPoByDocResId(Long docResId);
}
