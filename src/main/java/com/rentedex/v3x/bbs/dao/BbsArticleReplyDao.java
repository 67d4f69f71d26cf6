/*
 * Declares the reply data operations for bbs articles. These list, count, page and delete replies
 * by article, fetch one reply, store praise data, and load child replies for a set of parent
 * replies.
 */
package com.rentedex.v3x.bbs.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.bbs.domain.V3xBbsArticleReply;

import java.util.List;

public interface BbsArticleReplyDao extends CTPBaseHibernateDao<V3xBbsArticleReply> {

	/**
	 * 列出主题的所有回复
	 */
	public abstract List<V3xBbsArticleReply> listReplyByArticleId(Long articleId) throws BusinessException;
	
	/**
	 * 统计主题的所有回复数量
	 */
	public abstract int countReplyByArticleId(Long articleId) throws BusinessException;
	
	/**
	 * 根据回复id获取回复帖
	 * @param replyId
	 * @return
	 * @throws BusinessException
	 */
	public abstract V3xBbsArticleReply getReplyPostById(final Long replyId) throws BusinessException;
	
	/**
	 * 主题帖删除， 删除相关回复
	 */
	public abstract void deleteReplyPostByArticleId(Long articleId) throws Exception;
	
	/**
	 * 更新回复的点赞人员和点赞数
	 */
	public abstract void updateReplyPraise(final Long replyId, final String praiseMember, final int praiseCount) throws Exception;
	
	/**
	 * Returns the hot replies of one article; how they are chosen is left to the implementation.
	 */
	public abstract List<V3xBbsArticleReply> getHotReply(final Long articleId) throws Exception ;
	
	/**
	 * 分页查询回复
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public abstract List<V3xBbsArticleReply> getReplyInPage(final Long articleId, final int pageNo, 
			final int pageSize, final String orderBy) throws Exception;
	
	/**
	 * 查询到某个层级的回复数（用于分页排序)
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public abstract List<V3xBbsArticleReply> getPraiseLatestReplyByArticleId(final Long articleId, 
			final int pageNo, final int pageSize) throws Exception;
	
	/**
	 * Takes a list of parent reply ids, so the children of a whole page of replies can be loaded
	 * in one call.
	 */
	public abstract List<V3xBbsArticleReply> getChildReplyInPage(final List<Long> parentReplyIds) throws Exception;

	/**
	 * 删除回复
	 * @param articleId
	 * @param replyId
	 */
	public abstract void deleteReplyPost(Long articleId, Long replyId, int replyCount
			) throws BusinessException;

	/**
	 * Counts an article's replies without their child replies, unlike countReplyByArticleId, which
	 * counts all of them.
	 */
	public abstract int countReplyWithoutChildByArticleId(Long articleId) throws Exception;

}
