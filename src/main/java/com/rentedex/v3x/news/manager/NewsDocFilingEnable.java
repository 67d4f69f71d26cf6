/*
 * Filing hook for news that identifies itself by the news application key. It builds filing data
 * from a NewsData item loaded through the injected NewsDataManager.
 */
package com.rentedex.v3x.news.manager;

import com.rentedex.apps.doc.manager.DocFilingEnable;
import com.rentedex.apps.doc.vo.DocPigeonholeVO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.news.domain.NewsData;

public class NewsDocFilingEnable extends DocFilingEnable{

	private NewsDataManager newsDataManager;
	@Override
	public Integer getAppEnumKey() {
		return ApplicationCategoryEnum.news.getKey();
	}

	/*
	 * 获取归档需要的信息
	 */
	@Override
	public DocPigeonholeVO getDocPigeonholeVO(Long summaryId) {
		// Expects the id to exist, because getTitle is called on the result;
		// isExistPigeonholeSource checks for that beforehand.
		NewsData data =  newsDataManager.getById(summaryId);
		DocPigeonholeVO vo = new DocPigeonholeVO();
		vo.setName(data.getTitle());
		vo.setObject(data);
		return vo;
	}

	@Override
	public Boolean isExistPigeonholeSource(Long summaryId) {
		// Returns true exactly when getById finds an item.
		NewsData data =  newsDataManager.getById(summaryId);
		if (data != null) {
			return true;
		} else {
			return false;
		}
	}
	public NewsDataManager getNewsDataManager() {
		return newsDataManager;
	}

	public void setNewsDataManager(NewsDataManager newsDataManager) {
		this.newsDataManager = newsDataManager;
	}
}
