/*
 * Saves an article's publishing-scope records one at a time through the inherited save, in list
 * order.
 */
package com.rentedex.v3x.bbs.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.bbs.domain.V3xBbsArticleIssueArea;

import java.util.List;

public class BbsArticleIssueAreaDaoImpl extends BaseHibernateDao<V3xBbsArticleIssueArea> implements BbsArticleIssueAreaDao {
		
	/**
	 * description 保存文章的发表范围
	 * @param articleIssueAreas
	 * @return void
	 */		
	public void addArticleIssueAreas(List<V3xBbsArticleIssueArea> articleIssueAreas) throws Exception{
		// A null list throws NullPointerException and an empty list saves nothing; no rollback
		// happens here if a save fails part way.
		for (V3xBbsArticleIssueArea v3xBbsArticleIssueArea : articleIssueAreas) {
			save(v3xBbsArticleIssueArea);
		}
	}
}
