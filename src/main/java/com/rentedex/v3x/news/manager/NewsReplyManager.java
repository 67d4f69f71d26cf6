package com.rentedex.v3x.news.manager;

import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.news.domain.NewsReply;

import java.util.List;
import java.util.Map;

/**
 * Comment and praise operations for news. The write methods report their outcome as short string
 * codes instead of throwing, so callers compare against those codes. Reply types used throughout:
 * 0 top-level floor, 1 direct reply, 2 follow-up post.
 */
public interface NewsReplyManager {

	/**
	 * 根据新闻ID查询点评列表
	 * 
	 * @param id
	 * @return
	 */
	public List<NewsReply> getNewsReplyListByNewsId(Long id);

	/**
	 * 根据新闻ID查询点评列表JSON格式数据
	 * 
	 * @param params
	 * @return
	 */
	public String getNewsReplyListByNewsIdJson(Map<String,Object> params);
	/**
	 * 增加评论点赞并发送消息
	 * 
	 * @param newsReplyId
	 * @param newsId
	 * @return String
	 */
	public String addPraise(Long newsReplyId, Long newsId);

	/**
	 * 增加新闻点赞并发送消息
	 * 
	 * @param newsId
	 * @return String
	 */
	public String addPraiseForNews(Long newsId);
	
	/**
     * 添加回复/回帖，增加点评参与人数，并给新闻发布者和被回帖人发送消息
     * @param newsId
     * @param toReplyId
     * @param toMemberId
     * @param type
     * @param content
     * @param msgToCreater
     * @param replyFrom pc app微协同
     * @return
     */
	public String addReply(Long newsId, Long toReplyId, Long toMemberId, Integer type, String content, Integer secretFlag, Boolean msgToCreater, String replyFrom);
	
	/**
	 * 根据newsReplyId删除记录
	 * @param newsReplyId  记录Id
	 * @param deleteLou 删除楼层flag
	 * @return OK或-1 删除失败
	 */
	public String deleteReplyById(Long newsReplyId, String deleteLou);
	
	/**
	 * 根据newsReplyId取得点评记录
	 * @param newsReplyId Id
	 * @return 返回newsReply
	 */
	public NewsReply getNewsReplyById(Long newsReplyId);
    
	 /**
     * 根据点评类型查询点评记录
     * @param replyType 点评类型 0-顶楼 1-直接回复 2-跟帖
     * @param fpi 分页信息
     * @return 
     */
    public List<NewsReply> getListByReplyType(long newsId, Integer replyType, FlipInfo fpi);
    
    /**
     * 根据父回复查询子回复
     * @param parentIds
     * @return
     */
    public Map<Long, List<NewsReply>> findCommentReplay(List<Long> parentIds);
    
    /**
	 * 根据新闻ID删除其所有的点评
	 * 
	 * @param newsId
	 * @return
	 */
	public String deleteAllReplyByNewsId(Long newsId);
	
	/**
	 * 查询新闻点评总数
	 * @param newsId 新闻ID
	 * @return
	 */
	public Integer getAllReplyCount(Long newsId);
	
	/**
	 * 查询新闻顶楼回复数
	 * @param newsId 新闻ID
	 * @return
	 */
	public Integer getTopReplyCount(Long newsId);
	
	/**
	 * 查询热门评论
	 * @param newsId
	 * @return
	 */
	public List<NewsReply> findHotReplyListById(Long newsId);
	
	/**
	 * 查询新闻顶楼回复
	 * @param newsId 新闻ID
	 * @param begin
	 * @param size
	 * @return
	 */
	public List<NewsReply> findTopReplyList(Long newsId, int begin, int size);
	
	/**
	 * 查询子回复
	 * @param ids 顶楼回复ID列表
	 * @return
	 */
	public List<NewsReply> findChildReplyList(List<Long> ids);
}
