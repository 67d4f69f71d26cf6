package com.rentedex.v3x.bbs.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.bbs.domain.V3xBbsArticleReply;
import com.rentedex.v3x.bbs.manager.BbsArticleManagerImpl;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The replies of the articles. A reply to the article has the reply flag 4; a reply to a reply names
 * the first one as its useReplyId. The article's replyNumber counts both.
 */
@SuppressWarnings("unchecked")
public class BbsArticleReplyDaoImpl extends BaseHibernateDao<V3xBbsArticleReply> implements BbsArticleReplyDao {

	/** The replies the hot list shows: the most praised, at most this many. */
	private static final int HOT_REPLIES = 3;

	private static Map<String, Object> params(String name, Object value) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(name, value);
		return params;
	}

	public List<V3xBbsArticleReply> listReplyByArticleId(Long articleId) throws BusinessException {
		return find("from V3xBbsArticleReply where articleId = :articleId order by replyTime", -1, -1,
				params("articleId", articleId), new Object[0]);
	}

	public int countReplyByArticleId(Long articleId) throws BusinessException {
		return DBAgent.count("from V3xBbsArticleReply where articleId = :articleId", params("articleId", articleId));
	}

	public int countReplyWithoutChildByArticleId(Long articleId) throws Exception {
		return DBAgent.count("from V3xBbsArticleReply where articleId = :articleId and useReplyFlag = "
				+ BbsArticleManagerImpl.REPLY_TO_ARTICLE,
				params("articleId", articleId));
	}

	public V3xBbsArticleReply getReplyPostById(Long replyId) throws BusinessException {
		return get(replyId);
	}

	public void deleteReplyPostByArticleId(Long articleId) throws Exception {
		bulkUpdate("delete from V3xBbsArticleReply where articleId = :articleId", params("articleId", articleId), new Object[0]);
	}

	/** Deletes the reply and the replies to it; the article's replyNumber goes down by replyCount. */
	public void deleteReplyPost(Long articleId, Long replyId, int replyCount) throws BusinessException {
		bulkUpdate("delete from V3xBbsArticleReply where id = :id or useReplyId = :id", params("id", replyId));
		Map<String, Object> params = params("id", articleId);
		params.put("n", replyCount);
		bulkUpdate("update V3xBbsArticle set replyNumber = replyNumber - :n where id = :id", params);
	}

	public void updateReplyPraise(Long replyId, String praiseMember, int praiseCount) throws Exception {
		Map<String, Object> params = params("id", replyId);
		params.put("praise", praiseMember);
		params.put("praiseSum", praiseCount);
		bulkUpdate("update V3xBbsArticleReply set praise = :praise, praiseSum = :praiseSum where id = :id", params);
	}

	public List<V3xBbsArticleReply> getHotReply(Long articleId) throws Exception {
		return find("from V3xBbsArticleReply where articleId = :articleId and praiseSum > 0 order by praiseSum desc, replyTime",
				0, HOT_REPLIES, params("articleId", articleId), new Object[0]);
	}

	/** A page (pageNo from 1) of the replies to the article, by their time in the order given ("desc" or else ascending). */
	public List<V3xBbsArticleReply> getReplyInPage(Long articleId, int pageNo, int pageSize, String orderBy)
			throws Exception {
		String order = "desc".equalsIgnoreCase(orderBy) ? "desc" : "asc";
		return find("from V3xBbsArticleReply where articleId = :articleId and useReplyFlag = "
				+ BbsArticleManagerImpl.REPLY_TO_ARTICLE + " order by replyTime " + order,
				(pageNo - 1) * pageSize, pageSize, params("articleId", articleId), new Object[0]);
	}

	/** A page (pageNo from 0) of the replies, the most praised first, then the latest. */
	public List<V3xBbsArticleReply> getPraiseLatestReplyByArticleId(Long articleId, int pageNo, int pageSize)
			throws Exception {
		return find("from V3xBbsArticleReply where articleId = :articleId order by praiseSum desc, replyTime desc",
				pageNo * pageSize, pageSize, params("articleId", articleId), new Object[0]);
	}

	public List<V3xBbsArticleReply> getChildReplyInPage(List<Long> parentReplyIds) throws Exception {
		return find("from V3xBbsArticleReply where useReplyId in (:ids) order by replyTime", -1, -1,
				params("ids", parentReplyIds), new Object[0]);
	}
}
