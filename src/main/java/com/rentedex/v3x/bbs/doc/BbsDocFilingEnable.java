/*
 * Adapts discussion-board articles to the document filing framework by extending DocFilingEnable.
 * getAppEnumKey ties it to the bbs application category, getDocPigeonhole wraps an article's name
 * and the article itself in a DocPigeonholeBO, and isExistPigeonholeSource decides whether an
 * article may be filed from its state and its board's flag. Both lookups need the two manager
 * setters called first, and any exception during lookup is logged instead of propagated.
 */
package com.rentedex.v3x.bbs.doc;

import com.rentedex.apps.doc.bo.DocPigeonholeBO;
import com.rentedex.apps.doc.manager.DocFilingEnable;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BbsDocFilingEnable extends DocFilingEnable {
    
    private static final Log log = LogFactory.getLog(BbsDocFilingEnable.class);
    
    private BbsArticleManager bbsArticleManager;
    private BbsBoardManager bbsBoardManager; 
    
    public void setBbsArticleManager(BbsArticleManager bbsArticleManager) {
        this.bbsArticleManager = bbsArticleManager;
    }

    public void setBbsBoardManager(BbsBoardManager bbsBoardManager) {
        this.bbsBoardManager = bbsBoardManager;
    }

    @Override
    public Integer getAppEnumKey() {
        return ApplicationCategoryEnum.bbs.getKey();
    }

    @Override
    public DocPigeonholeBO getDocPigeonhole(Long id) {
        
        // If the lookup throws or returns null (the null surfaces as an exception on
        // getArticleName and is caught), the caller still gets this object, with name and object
        // unset, rather than null.
        DocPigeonholeBO vo = new DocPigeonholeBO();
        
        try{
            
            V3xBbsArticle bbs = bbsArticleManager.getArticleById(id);
            vo.setName(bbs.getArticleName());
            vo.setObject(bbs);
            
        }catch(Exception e){
            log.error("", e);
        }
        return vo;
    }

    @Override
    public Boolean isExistPigeonholeSource(Long id) {
        
        V3xBbsArticle article = null;
        
        try{
            article = bbsArticleManager.getArticleById(id);
        }catch(Exception e){
            log.error("", e);
        }
        // Stays false when the article is missing, the board is missing, the board lookup throws,
        // or the board flag equals 1. For example, an article in state 2 on a board with flag 0 is
        // fileable, while state 1 or flag 1 is not.
        boolean typeFlag = false;
        
        if (article != null) {
            try {
                V3xBbsBoard bbsType = bbsBoardManager.getBoardById(article.getBoardId());
                if (bbsType != null && bbsType.getFlag() != 1) {
                    typeFlag = true;
                }
            } catch (Exception e) {
                log.error("获取讨论版块异常", e);
            }
        }
        
        // 文章状态为0、2或100，且版块标志不为1时，才视为可归档
        return ( article != null && (article.getState() == 0 || article.getState() == 2 || article.getState() == 100) && typeFlag ) ;
    }
}
