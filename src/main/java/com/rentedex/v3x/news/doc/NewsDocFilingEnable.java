/*
 * Adapts news items to the document-filing contract: it reports the news application key, builds a
 * filing record from a news item's title and keywords, and decides whether a news item can still
 * serve as a filing source. Both lookups go through the injected managers, so both setters must be
 * called before either lookup method.
 */
package com.rentedex.v3x.news.doc;

import com.rentedex.apps.doc.bo.DocPigeonholeBO;
import com.rentedex.apps.doc.manager.DocFilingEnable;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsDataManager;
import com.rentedex.v3x.news.manager.NewsTypeManager;

public class NewsDocFilingEnable extends DocFilingEnable {
	private NewsDataManager newsDataManager;
	private NewsTypeManager newsTypeManager;
	public Integer getAppEnumKey() {
		return ApplicationCategoryEnum.news.getKey();
	}

	public DocPigeonholeBO getDocPigeonhole(Long id) {
		NewsData news = newsDataManager.getById(id);
		DocPigeonholeBO vo = new DocPigeonholeBO();
		vo.setName(news.getTitle());
		vo.setKeyWords(news.getKeywords());
		vo.setObject(news);
		return vo;
	}
	public Boolean isExistPigeonholeSource(Long id) {
		NewsData news = newsDataManager.getById(id);
		// Starts true so that a missing news item is rejected by the null check in the return
		// rather than by the type check.
		boolean typeFlag = true;
		if(news!=null){
			NewsType newsType = this.newsTypeManager.getById(news.getTypeId());
			// The type must exist and carry used flag 1; a news item in state 30 whose type has
			// flag 0 still counts as not existing.
			if(newsType==null || newsType.getUsedFlag().intValue()!=1)
				typeFlag = false;
		}
		// only news in state 30 or 100 counts as an existing source
		return news != null && !news.isDeletedFlag()
				&& (news.getState().intValue() == 30 || news.getState()
						.intValue() == 100)&& typeFlag;
	}
	public void setNewsDataManager(NewsDataManager newsDataManager) {
		this.newsDataManager = newsDataManager;
	}
	public void setNewsTypeManager(NewsTypeManager newsTypeManager) {
		this.newsTypeManager = newsTypeManager;
	}
	

}
