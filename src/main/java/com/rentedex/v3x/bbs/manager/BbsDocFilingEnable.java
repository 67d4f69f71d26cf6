/*
 * Lets the document archive file discussion-board articles: it reports the bbs application key,
 * wraps an article looked up by id into a DocPigeonholeVO, and tells whether an id still points to
 * a usable article. Both lookups go through the injected BbsArticleManager, which must be set
 * before either is called.
 */
package com.rentedex.v3x.bbs.manager;

import com.rentedex.apps.doc.manager.DocFilingEnable;
import com.rentedex.apps.doc.vo.DocPigeonholeVO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BbsDocFilingEnable extends DocFilingEnable {
	private BbsBoardManager bbsBoardManager;
	
	

	public BbsArticleManager getBbsArticleManager() {
		return bbsArticleManager;
	}

	public void setBbsArticleManager(BbsArticleManager bbsArticleManager) {
		this.bbsArticleManager = bbsArticleManager;
	}
	private BbsArticleManager bbsArticleManager;
	
	private static final  Log  log  = LogFactory.getLog(BbsDocFilingEnable.class);
	
	@Override
	public Integer getAppEnumKey() {
		return ApplicationCategoryEnum.bbs.getKey();
	}

	@Override
	public DocPigeonholeVO getDocPigeonholeVO(Long id) {
		V3xBbsArticle bbs = null;
		try {
			bbs = bbsArticleManager
					.getArticleById(id);
		} catch (Exception e) {
			// A lookup failure is logged and rethrown unchecked, so the caller sees the error
			// instead of getting an empty VO.
			log.error("",e);
			throw new RuntimeException(e);
		}		
		
		DocPigeonholeVO vo = new DocPigeonholeVO();
		vo.setName(bbs.getArticleName());
		// The VO carries the whole article object besides its name.
		vo.setObject(bbs);
		return vo;
	}

	@Override
	public Boolean isExistPigeonholeSource(Long id) {
		V3xBbsArticle bbs = null;
		try {
			bbs = bbsArticleManager
					.getArticleById(id);
			// A state of 1 counts as not available even though the article exists.
			if (bbs.getState().byteValue()==1){
				return false;
			}
		} catch (Exception e) {
			// Errors are only logged; if the lookup threw, bbs is still null, and a null article
			// makes getState throw with bbs null, so both cases end as false.
			log.error("",e);
		}		
		
		if (bbs != null) {
			return true;
		} else {
			return false;
		}
	}

	public BbsBoardManager getBbsBoardManager() {
		return bbsBoardManager;
	}

	public void setBbsBoardManager(BbsBoardManager bbsBoardManager) {
		this.bbsBoardManager = bbsBoardManager;
	}
}
