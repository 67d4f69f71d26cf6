package com.rentedex.v3x.news.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.news.domain.NewsReply;

import java.util.List;
import java.util.Map;

/**
 * 新闻回复表的dao
 * 
 */
public interface NewsReplyDao extends CTPBaseHibernateDao<NewsReply> {
	/**
	 * 返回回复的详细内容
	 * 
	 * @param replyId
	 */
	public NewsReply getByReplyId(long replyId);

	/**
	 * 返回新闻中所包含的所有回复
	 * 
	 * @param newsId
	 */
	public List<NewsReply> getListByNewsId(long newsId);
	
	/**
	 * 设置新闻回复的删除标志
	 * @param replyId
	 */
	public void deleteByReplyId(long replyId);

	/**
	 * 设置新闻回复的点赞数
	 * 
	 * @param replyId
	 *            新闻回复的ID
	 * @param praise
	 *            点赞人的ID字符串
	 * @param praiseNum
	 *            点赞数
	 * @return 更新的记录数
	 */
	public int addPraiseNumByReplyIdAndMemberId(long replyId, String praise, int praiseNum);
	
	/**
	 * Stores a new reply as given. The implementation only saves it.
	 */
	public void addNewsReply(NewsReply newsReply);
	
	/**
	 * 通过新闻ID和回复类型获取回复数据
	 * @param dataId
	 * @param replyType
	 * @return
	 */
	public List<NewsReply> getListByReplyType(long dataId, Integer replyType, FlipInfo fpi);

	/**
	 * Returns undeleted replies grouped by the reply they answer. A parent with no answers has no
	 * key in the map.
	 */
	public Map<Long, List<NewsReply>> findCommentReplay(List<Long>parentIds);

}
