/*
 * Reads and changes survey data through Hibernate: discussions, vote records, scopes, sub-surveys
 * and their items, each looked up by a survey, sub-survey or item id. Most methods build an HQL
 * string with named parameters and pass it to the inherited find or bulkUpdate, while the
 * discussion and current-user queries call getHibernateTemplate directly. The paged discussion
 * query shares the Pagination holder: it stores the row count there, then reads the page window
 * back from it. The survey-level vote and discussion finders load every row for the survey and
 * then filter by user in memory.
 */
package com.rentedex.v3x.inquiry.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.inquiry.domain.InquiryScope;
import com.rentedex.v3x.inquiry.domain.InquirySubsurvey;
import com.rentedex.v3x.inquiry.domain.InquirySubsurveyitem;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.domain.InquirySurveydiscuss;
import com.rentedex.v3x.inquiry.domain.InquiryVotedefinite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 文件的功能描述: 调查投票单位表DAO接口实现类
 * 
 */
public class InquiryDaoImpl extends BaseHibernateDao implements InquiryDao {

	/**
	 * Returns one page of discussions for sub-survey pid within survey bid. The join requires a
	 * survey row with id bid that matches the discussion's survey id, and DISTINCT drops any
	 * repeats the join could produce.
	 */
	public List<InquirySurveydiscuss> getDiscussList(final long pid,final long bid) throws Exception {
		
		return (List<InquirySurveydiscuss>)(getHibernateTemplate().execute(new HibernateCallback(){
			
            public Object doInHibernate(Session session)throws HibernateException {
            	// The count uses the same filter as the page query and is stored with
            	// Pagination.setRowCount before the page window is read from Pagination for the
            	// query below.
            	String hqlcount = "SELECT count(DISTINCT d) From "+InquirySurveydiscuss.class.getName()+" d,"+InquirySurveybasic.class.getName()+" b Where d.subsurveyId=:pid AND d.surveybasicId=b.id AND b.id=:bid";
        		Query countquery = session.createQuery(hqlcount).setLong("pid", pid).setLong("bid", bid);
    			int bcount =(Integer)countquery.uniqueResult();
    			Pagination.setRowCount(bcount);
    			
            	String hql = "SELECT DISTINCT d From "+InquirySurveydiscuss.class.getName()+" d,"+InquirySurveybasic.class.getName()+" b Where d.subsurveyId=:pid AND d.surveybasicId=b.id AND b.id=:bid";
        		Query query = session.createQuery(hql).setLong("pid", pid).setLong("bid", bid).setFirstResult(Pagination.getFirstResult()).setMaxResults(Pagination.getMaxResults());
        		return query.list();
            }
		}));
	}
	/**
	 * Same filter as getDiscussList, but returns every matching discussion and neither sets nor
	 * reads Pagination.
	 */
	public List<InquirySurveydiscuss> getDiscussListNotPage(final long pid,final long bid) throws Exception {
		
		return (List<InquirySurveydiscuss>)(getHibernateTemplate().execute(new HibernateCallback(){
			
            public Object doInHibernate(Session session)throws HibernateException {
            	String hql = "SELECT DISTINCT d From "+InquirySurveydiscuss.class.getName()+" d,"+InquirySurveybasic.class.getName()+" b Where d.subsurveyId=:pid AND d.surveybasicId=b.id AND b.id=:bid";
        		Query query = session.createQuery(hql).setLong("pid", pid).setLong("bid", bid);
        		return query.list();
            }
		}));
	}
    /** 
     * 根据调查ID，查询某调查下所关联单位
     * @param bId Long
     * @return List<InquiryScope>
     **/
    public List<InquiryScope> getAllScopeForInquiry(Long bId) {
        StringBuilder hql = new StringBuilder(
                "select t from InquiryScope t where t.surveybasicId=:bId ");
        
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("bId", bId);
        return super.find(hql.toString(), -1, -1, param, new Object[0]);
    }
    
    /** 
     * 根据调查ID，查询某调查下所关联的所有相关人员
     * @param bId Long
     * 
     * @return List<InquiryVotedefinite>
     **/
    public List<InquiryVotedefinite> getAllMemberHadVotedBybId(Long bId) {
        StringBuilder hql = new StringBuilder(
                "select t from InquiryVotedefinite t where t.surveybasicId=:bId");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("bId", bId);
        return super.find(hql.toString(), -1, -1, param, new Object[0]);
    }

    /** 
     * 根据选项ID，查询某选项下所有的投票记录
     * @param itemId Long
     * 
     * @return List<InquiryVotedefinite>
     **/
    public List<InquiryVotedefinite> getItemsByItemId(Long itemId) {
        StringBuilder hql = new StringBuilder(
                "select t from InquiryVotedefinite t where t.surveyitemId=:itemId");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("itemId", itemId);
        return super.find(hql.toString(), -1, -1, param, new Object[0]);
    }

    /** 
     * 将要删除的老的选项ID，换成新的排序中的新的问卷项ID
     * @param newId Long
     * @param needUpdateIds List<Long>
     **/
    public void updateVoteItemId(Long newId, List<Long> needUpdateIds) {
        // One bulk statement moves every vote whose item id is in needUpdateIds onto newId; for
        // example, ids [11,12] with newId 30 move all votes on items 11 and 12 to item 30.
        StringBuilder hql = new StringBuilder(
                "update InquiryVotedefinite set surveyitemId=:newId where surveyitemId in (:needUpdateIds)");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("newId", newId);
        param.put("needUpdateIds", needUpdateIds);
        super.bulkUpdate(hql.toString(), param);
    }

    /** 
     * 获取选项bean
     * @param itemId Long
     * 
     * @return InquirySubsurveyitem
     **/
    public InquirySubsurveyitem getSubsurveyItem(Long itemId) {   
        StringBuilder hql = new StringBuilder(
                "select t from InquirySubsurveyitem t where t.id=:itemId");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("itemId", itemId);
        
        List<InquirySubsurveyitem> items = super.find(hql.toString(), -1, -1, param, new Object[0]);
        // The id must match a row: on an empty result get(0) throws IndexOutOfBoundsException.
        return items.get(0);
    }

    /** 
     * 获取问卷系列bean
     * @param subsurveyId long
     * 
     * @return InquirySubsurvey
     **/
    public InquirySubsurvey getSubsurveyById(long subsurveyId) {   
        StringBuilder hql = new StringBuilder(
                "select t from InquirySubsurvey t where t.id=:subsurveyId");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("subsurveyId", subsurveyId);
        
        List<InquirySubsurvey> subsurves = super.find(hql.toString(), -1, -1, param, new Object[0]);
        // As in getSubsurveyItem, an unknown id makes get(0) throw.
        return subsurves.get(0);
    }

    /** 
     * 根据调查ID，查询此调查所属的问卷系列
     * @param inquiryId long
     * 
     * @return List<InquirySubsurvey>
     **/
    public List<InquirySubsurvey> getSubsurveyByInquiryId(long inquiryId) {
        // Rows come back in ascending sort order.
        StringBuilder hql = new StringBuilder(
                "select t from InquirySubsurvey t where t.surveybasicId=:surveybasicId order by t.sort asc");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("surveybasicId", inquiryId);
        
        return super.find(hql.toString(), -1, -1, param, new Object[0]);
    }
    
    /**
     * Returns every discussion row of survey bId, not vote records.
     */
    public List<InquirySurveydiscuss> getAllMemberHadVotedBybIdForWenDa(Long bId) {
        StringBuilder hql = new StringBuilder(
                "select t from InquirySurveydiscuss t where t.surveybasicId =:bId");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("bId", bId);
        return super.find(hql.toString(), -1, -1, param, new Object[0]);
    }
    
	/**
	 * obj supplies the positional parameters in order: the user id, then the survey id.
	 */
	@SuppressWarnings("unchecked")
	public List<InquirySurveydiscuss> findDiscussVotedByCurUser(Object... obj) {
		String hqlStr = "select isd from InquirySurveydiscuss isd where isd.userId=? and isd.surveybasicId=?";			
	    List<InquirySurveydiscuss>list = getHibernateTemplate().find(hqlStr, obj);		
	    return list;
	}
	
	/**
	 * Parameters as in findDiscussVotedByCurUser. Votes reach the survey only through their item,
	 * so the query joins on surveyitemId and filters the item's surveybasicId.
	 */
	@SuppressWarnings("unchecked")
	public List<InquiryVotedefinite> findItemVotedByCurUser(Object... obj) {
		String hqlStr = "select inqvote from InquiryVotedefinite inqvote ,InquirySubsurveyitem suitem where inqvote.userId=? and inqvote.surveyitemId=suitem.id and suitem.surveybasicId=?";			
	    List<InquiryVotedefinite>list = getHibernateTemplate().find(hqlStr, obj);		
	    return list;
	}
	
	/**
	 * Loads all discussions of the survey; when userIdList passes Strings.isNotEmpty, only those
	 * written by a listed user are kept, otherwise every discussion is returned.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<InquirySurveydiscuss> findDiscussVotedByInquiryId(Long inquiryId, List<Long> userIdList) {
		Map<String,Object> params = new HashMap<String,Object>();
		String hqlStr = "select isd from InquirySurveydiscuss isd  where isd.surveybasicId = :inquiryId ";
		params.put("inquiryId", inquiryId);
		List<InquirySurveydiscuss> list = this.find(hqlStr, -1, -1, params, new Object[0]);
		if (Strings.isNotEmpty(userIdList)) {
			// The map works as a set of wanted user ids; only its keys are used.
			Map<Long, Object> userMap = new HashMap<Long, Object>();
			for (Long id : userIdList) {
				userMap.put(id, 0);
			}
			if (Strings.isNotEmpty(list)) {
				List<InquirySurveydiscuss> temp = new ArrayList<InquirySurveydiscuss>();
				// Rows of unlisted users are collected first and removed after the loop. Example:
				// userIdList [5] with discussions by users 5 and 7 leaves only the one by 5.
				for (InquirySurveydiscuss vote : list) {
					if (userMap.containsKey(vote.getUserId())) {
						continue;
					}
					temp.add(vote);
				}
				list.removeAll(temp);
			}
		}
		return list;
	}
	/**
	 * Same user filtering as findDiscussVotedByInquiryId, applied to vote records joined to the
	 * survey through their item.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<InquiryVotedefinite> findItemVotedByInquiryId(Long inquiryId, List<Long> userIdList) {
		Map<String,Object> params = new HashMap<String,Object>();
		String hqlStr = "select inqvote from InquiryVotedefinite inqvote ,InquirySubsurveyitem suitem where inqvote.surveyitemId=suitem.id "
			+ " and suitem.surveybasicId = :inquiryId ";
		params.put("inquiryId", inquiryId);
		List<InquiryVotedefinite> list = this.find(hqlStr,-1, -1, params, new Object[0]);
		if (Strings.isNotEmpty(userIdList)) {
			Map<Long, Object> userMap = new HashMap<Long, Object>();
			for (Long id : userIdList) {
				userMap.put(id, 0);
			}
			if (Strings.isNotEmpty(list)) {
				List<InquiryVotedefinite> temp = new ArrayList<InquiryVotedefinite>();
				for (InquiryVotedefinite vote : list) {
					if (userMap.containsKey(vote.getUserId())) {
						continue;
					}
					temp.add(vote);
				}
				list.removeAll(temp);
			}
		}
		return list;
	}
	/**
	 * Maps each given survey id to true when memberId has neither a vote nor a discussion in it,
	 * else false. Example: ids [1,2,3], a vote in 1 and a discussion in 3 give {1=false, 2=true,
	 * 3=false}.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<Long, Boolean> findVoteNumByInquiryIdListAndMemberId(
			List<Long> inquiryIds, Long memberId) {
		// Removals below work on this copy, so the caller's list, which is also bound as the query
		// parameter, is left unchanged.
		List<Long> inquiryIdsClone = new ArrayList<Long>();
		inquiryIdsClone.addAll(inquiryIds);
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userId", memberId);
		params.put("inquiryIds", inquiryIds);
		List<Object> paramFlag = null;
		// GROUP BY returns each survey id at most once per query; an id found in both lists is
		// just set to false twice.
		String hqlStr1 = "SELECT v.surveybasicId FROM InquiryVotedefinite v where v.userId = :userId and v.surveybasicId in (:inquiryIds) GROUP BY v.surveybasicId";
		List<Long> voteList = this.find(hqlStr1, params, paramFlag);
		String hqlStr2 = "SELECT v.surveybasicId FROM InquirySurveydiscuss v where v.userId = :userId and v.surveybasicId in (:inquiryIds) GROUP BY v.surveybasicId";
		List<Long> discussList = this.find(hqlStr2, params, paramFlag);
		Map<Long, Boolean> map = new HashMap<Long, Boolean>();
		voteList.addAll(discussList);
		for (Long id : voteList) {
			map.put(id, false);
			// id is a Long, so this calls remove(Object) and drops one equal value rather than an
			// element by index.
			inquiryIdsClone.remove(id);
		}
		for (Long id : inquiryIdsClone) {
			map.put(id, true);
		}
		return map;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<InquirySurveybasic> findAllInquiryBasic() throws BusinessException {
		// Only surveys whose flag equals InquirySurveybasic.FLAG_NORMAL are returned.
		String hql = " from " + InquirySurveybasic.class.getName() + " where flag = :flag ";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("flag", InquirySurveybasic.FLAG_NORMAL);
		return this.find(hql, -1, -1, params, new Object[0]);
	}
	@SuppressWarnings("unchecked")
	@Override
	public List<InquiryScope> findAllInquiryScope() throws BusinessException {
		// This and the next two loaders read whole tables, passing no parameter map.
		String hql = " from " + InquiryScope.class.getName();
		return this.find(hql, -1, -1, null, new Object[0]);
	}
	@SuppressWarnings("unchecked")
	@Override
	public List<InquiryVotedefinite> findAllInquiryVote() throws BusinessException {
		String hql = " from " + InquiryVotedefinite.class.getName();
		return this.find(hql, -1, -1, null, new Object[0]);
	}
	@SuppressWarnings("unchecked")
	@Override
	public List<InquirySurveydiscuss> findAllInquiryDiscuss() throws BusinessException {
		String hql = " from " + InquirySurveydiscuss.class.getName();
		return this.find(hql, -1, -1, null, new Object[0]);
	}
	@Override
	public void deleteAllMemberHadVodedById(Long bId) throws BusinessException {
		// Deletes the survey's vote records, then its discussions, in two separate bulk
		// statements; scopes, items and sub-surveys are not touched here.
		String hql = "delete from " + InquiryVotedefinite.class.getName() + " where surveybasicId = :bId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bId", bId);
		this.bulkUpdate(hql, params);
		String hql2 = "delete from " + InquirySurveydiscuss.class.getName() + " where surveybasicId = :bId";
		Map<String, Object> params2 = new HashMap<String, Object>();
		params2.put("bId", bId);
		this.bulkUpdate(hql2, params2);
	}
}
