/*
 * Handles comments (replies) on news items and praise on both replies and news items. The praise
 * and reply methods first look the news item up in the cache held by newsDataManager, fall back to
 * a database read, and refuse with a status string unless it exists, is not deleted and has state
 * 30. Writes go through newsReplyDao and newsDataDao. Afterwards, system messages are sent through
 * userMessageManager and, when the "index" plugin is present, the item's full-text index entry is
 * refreshed. A BusinessException from messaging or indexing is logged and not rethrown, so the
 * write still stands. Results are short status strings or JSON.
 */
package com.rentedex.v3x.news.manager;

import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.news.dao.NewsDataDao;
import com.rentedex.v3x.news.dao.NewsReplyDao;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsReply;
import com.rentedex.v3x.news.domain.NewsType;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NewsReplyManagerImpl implements NewsReplyManager {
	/**
	 * Shared logger, used only to record messaging and index-update failures.
	 */
	private static final Log LOOGER = LogFactory.getLog(NewsReplyManagerImpl.class);
	private NewsReplyDao newsReplyDao;
    private NewsDataDao newsDataDao;
	private NewsDataManager newsDataManager;
    private UserMessageManager userMessageManager;
    private NewsTypeManager newsTypeManager;
    private IndexApi indexApi;
    
	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setNewsDataManager(NewsDataManager newsDataManager) {
		this.newsDataManager = newsDataManager;
	}

	public void setNewsReplyDao(NewsReplyDao newsReplyDao) {
		this.newsReplyDao = newsReplyDao;
	}
	
	public void setNewsDataDao(NewsDataDao newsDataDao) {
        this.newsDataDao = newsDataDao;
    }
	
	public void setNewsTypeManager(NewsTypeManager newsTypeManager) {
        this.newsTypeManager = newsTypeManager;
    }
	   
	public void setIndexApi(IndexApi indexApi) {
	  this.indexApi = indexApi;
	}
    
	public List<NewsReply> getNewsReplyListByNewsId(Long newsId) {
		return newsReplyDao.getListByNewsId(newsId);
	}
	
	/**
	 * Expects a Long under "newsId"; a value of another type throws ClassCastException. Returns a
	 * JSON array of the replies, or the literal "empty" when there are none.
	 */
	public String getNewsReplyListByNewsIdJson(Map<String,Object> params) { 
		Long newsId = (Long) params.get("newsId");
		List<NewsReply> list = getNewsReplyListByNewsId(newsId);
		if(list.size() > 0) {
			return JSONUtil.toJSONString(list);
		}
		return "empty";
	}
	
	/**
	 * Synchronized on this manager, so two praises in this instance cannot read the same praise
	 * string and overwrite each other's id. Returns "-1" if the news is missing, deleted or
	 * unpublished, "com" if comments are off, "-3" if already praised, "-2" if the reply is not
	 * found, otherwise the DAO's result as a string.
	 */
	public synchronized String addPraise(Long newsReplyId, Long newsId) {
		Long memberId = AppContext.currentUserId();
		NewsData newsData = newsDataManager.getNewsData().get(newsId);
		if(newsData == null) {
		    newsData = newsDataManager.getById(newsId);
		}
		
		// State 30 is the only state that accepts praise or replies; addPraiseForNews and addReply
		// make the same check.
		if(newsData == null || newsData.isDeletedFlag() || newsData.getState() != 30) {
		    return "-1";
		}
		
		NewsType newsType = this.newsTypeManager.getById(newsData.getTypeId());
		// Comments must be allowed by both the news type and the news item itself.
		if(!newsType.getCommentPermit() || !newsData.getCommentPermit()){
		    return "com";
		}
		
		NewsReply newsReply = this.newsReplyDao.getByReplyId(newsReplyId);
		if(newsReply != null) {
			String ids = newsReply.getPraise();			
			// Wrapping both sides in commas matches whole ids only: with praise "12,345", member
			// 34 looks for ",34," in ",12,345," and finds nothing, while member 345 matches.
			if(!Strings.isBlank(ids) && ("," + ids + ",").indexOf("," + memberId + ",") >= 0) {
			    return "-3";
			}
			
			// Appends the member to the comma-separated list, e.g. blank becomes "7" and "12,345"
			// becomes "12,345,7".
			if (Strings.isBlank(ids)) {
				ids = memberId.toString();
			}
			else {
				ids = ids + "," + memberId.toString();
			}
			
			// The new sum is computed from the value read above and written as a fixed number,
			// together with the extended id list.
			int i = this.newsReplyDao.addPraiseNumByReplyIdAndMemberId(newsReplyId, ids, newsReply.getPraiseSum() + 1);
			
			// Uses the reply's own newsId, so the message names the news item the reply belongs
			// to.
			NewsData bean = newsDataManager.getNewsData().get(newsReply.getNewsId());
			if(bean == null) {
				bean = newsDataManager.getById(newsReply.getNewsId());
			}
			
			try{
			    //不给自己发送消息
			    if(!newsReply.getFromMemberId().equals(memberId)){
					// Notifies the reply's author, with a link that opens the news item, tagged
					// with the news type id.
					this.userMessageManager.sendSystemMessage(
							MessageContent.get("news.reply.praise",AppContext.currentUserName(),bean.getTitle()),
							ApplicationCategoryEnum.news, 
							memberId,
							MessageReceiver.get(bean.getId(),newsReply.getFromMemberId(),"message.link.news.open",String.valueOf(bean.getId())),
									bean.getTypeId());
			    }
		    }catch (BusinessException e) {
				LOOGER.info("message addPraise fail");			
			}			
			return Integer.toString(i);
		}
		return "-2";
	}
	
	/**
	 * Same locking and duplicate check as addPraise, but for the news item itself and with no
	 * comment-permission check. Returns "-1" or "-2" (already praised); otherwise it returns the
	 * DAO result.
	 */
	public synchronized String addPraiseForNews(Long newsId) {
        Long memberId = AppContext.currentUserId();
        NewsData newsData = this.newsDataManager.getNewsData().get(newsId);
        if(newsData == null) {
            newsData = this.newsDataManager.getById(newsId);
        }
        
        if(newsData == null || newsData.isDeletedFlag() || newsData.getState() != 30) {
            return "-1";
        }
        
        String ids = newsData.getPraise();
        if(!Strings.isBlank(ids) && ("," + ids + ",").indexOf("," + memberId + ",") >= 0) {
            return "-2";
        }
        
        if (Strings.isBlank(ids)) {
            ids = memberId.toString();
        }
        else {
            ids = ids + "," + memberId.toString();
        }
        
        // A null sum counts as zero, so the increment below does not fail on unboxing.
        if(newsData.getPraiseSum() == null) {
            newsData.setPraiseSum(0);
        }
        
        // The cached object is changed in place before the write, so syncCache below stores the
        // new list and sum.
        newsData.setPraise(ids);
        newsData.setPraiseSum(newsData.getPraiseSum() + 1); //本次点赞提前加
        
        int i = this.newsDataDao.addPraise(newsId, ids, newsData.getPraiseSum());
        
        // A null read count is passed to the cache as 0.
        newsDataManager.syncCache(newsData, newsData.getReadCount() == null ? 0 : newsData.getReadCount());
        
        try{
            //不给自己发送消息
            if(!newsData.getCreateUser().equals(memberId)){
                this.userMessageManager.sendSystemMessage(
                        MessageContent.get("news.praise",AppContext.currentUserName(),newsData.getTitle()),
                        ApplicationCategoryEnum.news, 
                        memberId,
                        MessageReceiver.get(newsData.getId(), newsData.getCreateUser(), "message.link.news.open", String.valueOf(newsData.getId())),
                        newsData.getTypeId());
            }
        }catch (BusinessException e) {
            LOOGER.info("message addPraise news fail");
        }
        return Integer.toString(i);
	}
	
	/**
     * 添加回复/回帖，增加点评参与人数，并给新闻发布者和被回帖人发送消息
     * @param newsId
     * @param toReplyId
     * @param toMemberId
     * @param type
     * @param content
     * @param msgToCreater 是否给主贴发表者发送消息
     * @param replyFrom pc app微协同
     * @return
     */
	public String addReply(Long newsId, Long toReplyId, Long toMemberId, 
			Integer type, String content, Integer secretFlag, Boolean msgToCreater, String replyFrom) {
		NewsData newsData = this.newsDataManager.getNewsData().get(newsId);
		if(newsData == null) {
			newsData = newsDataManager.getById(newsId);
		}
		
		if((newsData == null) || (newsData.isDeletedFlag()) || (newsData.getState() != 30)) {
		    return "-1";
		}
		
		NewsType newsType = this.newsTypeManager.getById(newsData.getTypeId());
		if(!newsType.getCommentPermit() || !newsData.getCommentPermit()){
		    return "com";
		}
		
		// Types 1 and 2 answer an existing reply, which must exist and not be marked deleteFlag 1,
		// or "-2" is returned; type 0 skips this, so toReplyId is not checked.
		if(type == 1 || type == 2) {
			NewsReply toReply = this.getNewsReplyById(toReplyId);
			if(toReply == null || toReply.getDeleteFlag() == 1) {
				// 回复对象已被删除，不再回复
				return "-2";
			}
		}
		
		NewsReply nr = new NewsReply();
		// Gives the new reply its id before it is saved and serialized at the end.
		nr.setIdIfNew();
		nr.setNewsId(newsId);
		nr.setToReplyId(toReplyId);
		nr.setReplayTitle("");
		// Blank content is stored as an empty string.
		nr.setReplayContent(Strings.isBlank(content)? "" : content);
		nr.setFromMemberId(AppContext.currentUserId());
		nr.setToMemberId(toMemberId);
		nr.setCreateDate(new Date());
		nr.setUpdateDate(null);
		nr.setState(1);
		nr.setReplyType(type);
		nr.setDeleteFlag(0);
		nr.setPraise("");
		nr.setPraiseSum(0);
		nr.setSecretFlag(secretFlag);
		// The replyFrom argument is not read; the source comes from the current user's agent, and
		// "vjoin" is recorded as "pc".
		nr.setReplyFrom("vjoin".equals(AppContext.getCurrentUser().getUserAgentFrom()) ? "pc" : AppContext.getCurrentUser().getUserAgentFrom());
		
		this.newsReplyDao.addNewsReply(nr);
		
		NewsData bean = newsDataManager.getNewsData().get(newsId);
		if(bean == null) {
		    bean = newsDataManager.getById(newsId);
		}
		
		// The count is incremented from the read value and not recounted. Only replyTime and
		// replyNumber are written to the news row.
		bean.setReplyNumber(bean.getReplyNumber() + 1);
		bean.setReplyTime(new Timestamp(System.currentTimeMillis()));
		Map<String,Object> columns = new HashMap<String, Object>(); 
		columns.put("replyTime", bean.getReplyTime());
		columns.put("replyNumber", bean.getReplyNumber());
		this.newsDataDao.update(newsId, columns);
		try{
			// 主题帖, 给楼主发消息
			if (type == 0 && msgToCreater != null && msgToCreater && bean.getCreateUser().longValue() != AppContext.currentUserId()){
				MessageReceiver receiver = MessageReceiver.get(bean.getId(), 
				        bean.getCreateUser(),
						"message.link.news.open",
						newsId);
				receiver.setReply(true);
				this.userMessageManager.sendSystemMessage(
						MessageContent.get("news.reply",AppContext.currentUserName(),bean.getTitle()),
						ApplicationCategoryEnum.news, 
						AppContext.currentUserId(),
						receiver,
						bean.getTypeId());				
			}
			//回帖和回复，给被回帖和被回复人发消息
			else if (type == 1 || type == 2){
				// A set, so one person who is both the replied member and the parent reply's
				// author gets a single message. For example, user 5 answers user 8 under a reply
				// by user 8, so the set is {8}.
				Set<Long> receivers=new HashSet<Long>();
				if(!nr.getToMemberId().equals(AppContext.currentUserId())){
					receivers.add(nr.getToMemberId());
				}
				//有层级，给上级回复者发消息
				if(type == 2){
					// For type 2 the author of the reply at toReplyId is also notified, unless it
					// is the replier.
					NewsReply topReply = getNewsReplyById(nr.getToReplyId());
					if(!topReply.getFromMemberId().equals(AppContext.currentUserId())){
						receivers.add(topReply.getFromMemberId());
					}
				}
				if(Strings.isNotEmpty(receivers)){
					Set<MessageReceiver> receiverList = new HashSet<MessageReceiver>();
					for(Long receiverId : receivers){
						MessageReceiver r=new MessageReceiver(bean.getId(),receiverId,
								"message.link.news.open",
								bean.getId());
						r.setReply(true);
						receiverList.add(r);
					}
					this.userMessageManager.sendSystemMessage(
							MessageContent.get("news.reply.reply",AppContext.currentUserName(),bean.getTitle()),
							ApplicationCategoryEnum.news, 
							AppContext.currentUserId(),
							receiverList,
							bean.getTypeId());
				}
			}	
        }catch(BusinessException e){
        	LOOGER.error("",e);
        }
                
        // Index refresh is attempted only for published items and only when the "index" plugin is
        // present. A failure still leaves the reply added.
        if(bean.getState().equals(30)){
            if(AppContext.hasPlugin("index")){   //更新全文索引
                try {
    	            indexApi.update(bean.getId(),ApplicationCategoryEnum.news.getKey()); 
                }
                catch (BusinessException e) {
                    LOOGER.info("更新索引失败");          
                }
            }    
        }
		
		// Returns the saved reply, including its generated id, as JSON.
		return JSONUtil.toJSONString(nr);
	}

	/**
	 * Returns "-1" if the reply or news is missing, the news is not in state 30, or the user is
	 * not a type manager, the reply's author or the news creator. Otherwise it returns "ok".
	 */
	public String deleteReplyById(Long newsReplyId, String replyFlag) {
		Long userId = AppContext.currentUserId();
		NewsReply nr = getNewsReplyById(newsReplyId);
		if(nr == null) {
		    return "-1";
		}
		
		NewsData newsData = newsDataManager.getNewsData().get(nr.getNewsId());
		// Records whether the item came from the cache; only then is the cache entry rewritten
		// below, so an uncached item is not added to it.
		boolean hasCache = true;
		if(newsData == null) {
		    hasCache = false;
		    newsData = newsDataManager.getById(nr.getNewsId());
		}
		
		if(newsData == null) {
		    return "-1";
		}
		
		boolean isAdmin = this.newsTypeManager.isManagerOfType(newsData.getTypeId(), userId);
		//只有发表状态的新闻点评才能删除，管理员、点评人或新闻发布者可删除
		if(newsData.getState() == 30 && (isAdmin || nr.getFromMemberId().equals(userId) || newsData.getCreateUser().equals(userId))) {
			newsReplyDao.deleteByReplyId(newsReplyId);
			
			if("0".equals(replyFlag)){
				//顶楼回复删除，其下所有子级回复同步删除
				String hql = "update " + NewsReply.class.getName() + " set deleteFlag = 1,updateDate = :updateDate where toReplyId = :toReplyId";
				Map<String,Object> columns = new HashMap<String,Object>();
				columns.put("updateDate", new Date());
				columns.put("toReplyId", newsReplyId);
				this.newsReplyDao.bulkUpdate(hql, columns);
			}
			
			// The count is recomputed from rows with deleteFlag 0 rather than decremented, so it
			// also reflects replies removed by the cascade above.
			Integer replyNumber = this.getAllReplyCount(newsData.getId());
			Map<String,Object> columns = new HashMap<String,Object>(); 
			columns.put("replyNumber", replyNumber);
			this.newsDataDao.update(NewsData.class, newsData.getId(), columns);
			if(hasCache) {
	            newsData.setReplyNumber(replyNumber);
	            // Re-saves the cache entry keyed by id, passing the publish time and the read
	            // count (null as 0).
	            this.newsDataManager.getNewsData().save(newsData.getId(), newsData, newsData.getPublishDate().getTime(), newsData.getReadCount() == null ? 0 : newsData.getReadCount());
			}
            //更新全文索引
            if(AppContext.hasPlugin("index")) {
                try {
                    this.indexApi.update(newsData.getId(), ApplicationCategoryEnum.news.getKey());
                } catch (BusinessException e) {
                    LOOGER.info("更新索引失败");       
                }        
            }
            return "ok";
		}
		return "-1";
	}

	public NewsReply getNewsReplyById(Long newsReplyId) {
		return newsReplyDao.get(newsReplyId);
	}

    public List<NewsReply> getListByReplyType(long newsId, Integer replyType, FlipInfo fpi) {
        return newsReplyDao.getListByReplyType(newsId, replyType, fpi);
    }
    
    public Map<Long, List<NewsReply>> findCommentReplay(List<Long> parentIds){
        return this.newsReplyDao.findCommentReplay(parentIds);
    }

	/**
	 * Removes every reply row of the news item with a bulk HQL delete, then refreshes the index if
	 * the item is published. Always returns null.
	 */
	public String deleteAllReplyByNewsId(Long newsId) {
		String hql = "delete from "
			+ NewsReply.class.getName()
			+ " as b where b.newsId=:newsId ";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("newsId", newsId);
		this.newsReplyDao.bulkUpdate(hql, params);
		
		NewsData bean = newsDataManager.getNewsData().get(newsId);
		if(bean == null) {
			bean = newsDataManager.getById(newsId);
		}
		
		if(bean.getState().equals(30)){
	        if(AppContext.hasPlugin("index")){   //更新全文索引
	            try {
		             this.indexApi.update(newsId,ApplicationCategoryEnum.news.getKey());;        
	            } catch (BusinessException e) {
	                LOOGER.info("更新索引失败");          
	            }   
	        }    
		}
		
		return null;
	}
	
	/**
	 * Counts replies of any type whose deleteFlag is 0.
	 */
	public Integer getAllReplyCount(Long newsId) {
		String hql = "from NewsReply where newsId = :newsId and deleteFlag = 0"; 
		Map<String,Object> params = new HashMap<String,Object>(); 
		params.put("newsId", newsId);
		return this.newsReplyDao.count(hql,params);
	}

	public Integer getTopReplyCount(Long newsId) {
		// Counts only top-level replies (replyType 0) that are not deleted.
		String hql = "from NewsReply where newsId = :newsId and replyType = 0 and deleteFlag = 0"; 
		Map<String,Object> params = new HashMap<String,Object>(); 
		params.put("newsId", newsId);
		return this.newsReplyDao.count(hql,params);
	}
	
	public List<NewsReply> findHotReplyListById(Long newsId) {
        // Top-level undeleted replies with at least one praise, most-praised first, with newer
        // ones first on ties.
        String hql = "from NewsReply where newsId = :newsId and replyType = 0 and deleteFlag = 0 and praiseSum > 0 order by praiseSum desc, createDate desc";
        Map<String,Object> params = new HashMap<String,Object>(); 
        params.put("newsId", newsId);
        // Passes 0 and 3 to find, so at most three hot replies are requested.
        return this.newsReplyDao.find(hql, 0, 3, params);
    }
	
	public List<NewsReply> findTopReplyList(Long newsId, int begin, int size){
        // Top-level undeleted replies, newest first; begin and size are passed through to find.
        String hql = "from NewsReply where newsId = :newsId and replyType = 0 and deleteFlag = 0 order by createDate desc";
        Map<String,Object> params = new HashMap<String,Object>(); 
        params.put("newsId", newsId);
        return this.newsReplyDao.find(hql, begin, size, params);
    }

    @Override
    public List<NewsReply> findChildReplyList(List<Long> ids) {
        // Undeleted non-top-level replies whose toReplyId is in ids, oldest first; find is called
        // with -1, -1.
        String hql = "from NewsReply where toReplyId in(:ids) and replyType<>0 and deleteFlag = 0 order by createDate";
        Map<String,Object> params = new HashMap<String,Object>(); 
        params.put("ids", ids);
        return this.newsReplyDao.find(hql, -1, -1, params);
    }
}
