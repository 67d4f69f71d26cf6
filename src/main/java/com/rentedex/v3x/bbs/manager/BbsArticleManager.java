/*
 * Declares the forum's article operations that pages and services call: listing the articles a
 * member may see, counting clicks through a shared data cache, publishing and deleting articles,
 * praising, and saving, listing and deleting replies. BbsArticleManagerImpl implements it. init
 * must run before any method that touches the cache. The list queries read Pagination, and fill in
 * its row count, when their count argument is 0.
 */
package com.rentedex.v3x.bbs.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsArticleIssueArea;
import com.rentedex.v3x.bbs.domain.V3xBbsArticleReply;
import com.rentedex.v3x.bbs.vo.ArticleReplyModel;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.v3x.util.cache.DataCache;
import java.util.List;
import java.util.Map;

public interface BbsArticleManager {
	V3xBbsArticle getArticleById(Long bbsId);

	List<V3xBbsArticle> queryArticleListToWS(long accountId, long personId, int count, Object arg3, Object arg4, Object arg5);

	List<V3xBbsArticleReply> listReplyByArticleId(Long articleId) throws BusinessException;

	List<V3xBbsArticleIssueArea> getIssueArea(long articleId);

	List<V3xBbsArticle> findArticleList(int firstResult, int maxResult, String condition, String textfield1, String textfield2, Long typeId) throws BusinessException;

	DataCache<V3xBbsArticle> getDataCache();

	void clickCache(Long bbsId, Long memberId);

	void syncCache(V3xBbsArticle article, int clickNumber);

	List<V3xBbsArticleReply> findHotReplyListById(Long bbsId) throws Exception;

	List<ArticleReplyModel> getReplyModelList(List<V3xBbsArticleReply> hotListReplyList, V3xBbsArticle article, Map<Long,List<Attachment>> replyAttachementMap) throws BusinessException;

	String updatePraise(Long bbsId) throws BusinessException;

	String updateReplyPraise(Long replyId) throws BusinessException;

	/**
	 * The result map holds "msg", which is "ok" or a localized reason, and, on success only,
	 * "obj", the saved reply as an ArticleReplyModel.
	 */
	Map<String,Object> saveReply(V3xBbsArticleReply reply, String fileIds, boolean toArticle) throws BusinessException;

	String deleteReplyPost(Map<String,Object> params) throws BusinessException;

	String deleteArticle(String articleIds) throws BusinessException;

	String saveArticle(Map<String,Object> param) throws BusinessException;

	List<V3xBbsArticle> listArticleByBoardId(Long boardId, int count, boolean top);

	/**
	 * Creates the data cache; it must be called once before clickCache, syncCache or any write
	 * that refreshes a cached article.
	 */
	void init();

	List<V3xBbsArticle> projectQueryArticleListByCondition(String condition, Long projectId, int count, Long phaseId, Object arg4);

	List<V3xBbsArticle> queryArticleList(List<Long> typeList, boolean top, int count, Object arg3, Object arg4, Object arg5);

	List<V3xBbsArticle> DeptqueryArticleList(Long departmentId, int count, Object arg2, Object arg3, Object arg4);

	List<V3xBbsArticle> queryGroupArticleList(List<Long> typeList, boolean top, int count, Object arg3, Object arg4, Object arg5);

	List<V3xBbsArticle> queryCustomArticleList(long spaceId, int spaceTypeInt, int count, Object arg3, Object arg4, Object arg5, boolean top);

	/**
	 * Object-typed overload: the implementation casts its arguments to String, String, String and
	 * Long and delegates, so an argument of any other type fails with ClassCastException.
	 */
	List<V3xBbsArticle> findArticleList(int firstResult, int maxResult, Object condition, Object textfield1, Object textfield2, Object typeId) throws BusinessException;

	Boolean checkScope(Long memberId, Long dataId);

	List<V3xBbsArticleReply> getPraiseLatestReplyByArticleId(Long id, int pageNo, int pageSize) throws Exception;
}
