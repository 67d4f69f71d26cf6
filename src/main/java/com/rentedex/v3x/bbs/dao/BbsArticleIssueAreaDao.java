/*
 * Declares persistence for the records that define an article's publishing scope, adding a batch
 * save to the generic Hibernate DAO operations.
 */
package com.rentedex.v3x.bbs.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.v3x.bbs.domain.V3xBbsArticleIssueArea;

import java.util.List;

public interface BbsArticleIssueAreaDao extends CTPBaseHibernateDao<V3xBbsArticleIssueArea> {

	/**
	 * 保存文章的发表范围
	 * @param articleIssueAreas
	 * @throws Exception
	 */
	public abstract void addArticleIssueAreas(List<V3xBbsArticleIssueArea> articleIssueAreas) throws Exception;

}
