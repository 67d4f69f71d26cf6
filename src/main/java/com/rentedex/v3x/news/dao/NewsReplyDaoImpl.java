/*
 * Hibernate-backed store for news replies: it looks them up by id, by news, or by news and reply
 * type, marks them deleted, overwrites their praise data, saves new ones, and groups replies under
 * the replies they answer. Deletion is soft, setting deleteFlag to 1. The list queries keep only
 * rows with deleteFlag 0, while getByReplyId has no such filter and still returns deleted replies.
 */
package com.rentedex.v3x.news.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.news.domain.NewsReply;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsReplyDaoImpl extends BaseHibernateDao<NewsReply> implements NewsReplyDao {

	/**
	 * 返回回复的详细内容
	 * 
	 * @param newsReplyId
	 */
	public NewsReply getByReplyId(long newsReplyId) {
		String hql = "from NewsReply where id = ?";
		
		List<NewsReply> list = super.findVarargs(hql, newsReplyId);
		// No match gives null, not an empty list.
		if(Strings.isEmpty(list)){
			return null;
		}
		
		return list.get(0);
	}

	/**
	 * 返回新闻中所包含的所有回复
	 * 
	 * @param newsId
	 */
	public List<NewsReply> getListByNewsId(long newsId) {
		String hql = "from NewsReply where newsId = :newsId and deleteFlag = 0 order by createDate DESC";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("newsId", newsId);
		
		List<NewsReply> list = super.find(hql, param);
		// An empty result becomes null, so callers must check for null, unlike getListByReplyType.
		if(Strings.isEmpty(list)){
			return null;
		}
		
		return list;
	}

	public void deleteByReplyId(long newsReplyId) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Soft delete that also stamps updateDate with the current time; the row stays in the
		// table.
		String hql = "update NewsReply set deleteFlag = :deleteFlag,updateDate = :updateDate where id=:id";
		
		param.put("deleteFlag", 1);
		param.put("updateDate", new Date());
		param.put("id", newsReplyId);
		super.bulkUpdate(hql, param);
	}

	public int addPraiseNumByReplyIdAndMemberId(long newsReplyId, String praise, int praise_sum){
		Map<String, Object> param = new HashMap<String, Object>();
		// Overwrites both values rather than incrementing them, so the caller must pass the full
		// new praiser string and count; the return value is the number of rows updated, 0 for an
		// unknown id.
		String hql = "update NewsReply set praise = :praise,praiseSum = :praise_sum where id=:id";
		
		param.put("praise", praise);
		param.put("praise_sum", praise_sum);
		param.put("id", newsReplyId);
		return super.bulkUpdate(hql, param);
	}
	 
	public void addNewsReply(NewsReply newsReply) {
		super.save(newsReply);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<NewsReply> getListByReplyType(long newsId, Integer replyType, FlipInfo fpi) {
		Map<String, Object> param = new HashMap<String, Object>();
		List<NewsReply> ret = null;
		StringBuilder hql = new StringBuilder("from NewsReply ");
		hql.append(" where newsId = :newsId ");
		hql.append(" and replyType = :replyType ");
		hql.append(" and deleteFlag = 0 ");
		hql.append(" order by createDate DESC ");
		
		param.put("newsId", newsId);
		param.put("replyType", replyType);
		int count = 0;
		// Without paging info every matching row loads; with it, DBAgent pages the query.
		if (fpi == null) {
		    ret = (List<NewsReply>)DBAgent.find(hql.toString(), param);
        } else {
            ret = (List<NewsReply>)DBAgent.find(hql.toString(), param, fpi);
        }
		// Callers always get a list, empty when nothing matches.
		if (ret == null) {
		    ret = new ArrayList<NewsReply>();
		}
		return ret;
	
	}

	@Override
    @SuppressWarnings("unchecked")
    public Map<Long, List<NewsReply>> findCommentReplay(List<Long> parentIds){
        StringBuilder hql = new StringBuilder(" FROM NewsReply  ");
        hql.append("WHERE to_reply_id in (:toReplyId) ");
        hql.append(" and deleteFlag = 0 ");
        hql.append(" order by createDate");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("toReplyId", parentIds);
        List<NewsReply> commentReplay = (List<NewsReply>)DBAgent.find(hql.toString(), params);
        // Groups by parent in query order, oldest first; e.g. r1 to 5, r2 to 7, r3 to 5 gives
        // {5:[r1,r3], 7:[r2]}, and parents with no replies get no key.
        Map<Long, List<NewsReply>>ret = new HashMap<Long,List<NewsReply>>();
        if(Strings.isNotEmpty(commentReplay)){
            for (NewsReply comment : commentReplay) {
                Long parent = comment.getToReplyId();
                List<NewsReply> commentList = ret.get(parent);
                if(commentList==null){
                    commentList = new ArrayList<NewsReply>();
                }
                commentList.add(comment);
                ret.put(parent, commentList);
            }
        }
        return ret;
    }

}
