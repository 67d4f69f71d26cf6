/*
 * Reads and updates inquiry data through Hibernate. It covers discussion entries for a subsurvey
 * within one survey, scopes and vote records for a survey, vote records for one item, and single
 * items and subsurveys by id. Most methods build an HQL string with named parameters and pass it
 * to the inherited find or bulkUpdate helpers. The two discussion lookups instead run their
 * queries inside a HibernateCallback on the template's session. Only getDiscussList touches the
 * shared Pagination state: it first stores the row count and then reads the page window from it.
 */
package com.rentedex.v3x.inquiry.impl;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.inquiry.dao.InquiryDao;
import com.rentedex.v3x.inquiry.domain.InquiryScope;
import com.rentedex.v3x.inquiry.domain.InquirySubsurvey;
import com.rentedex.v3x.inquiry.domain.InquirySubsurveyitem;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.domain.InquirySurveydiscuss;
import com.rentedex.v3x.inquiry.domain.InquiryVotedefinite;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class InquiryImpl extends BaseHibernateDao implements InquiryDao {
	@Override
	public List<InquirySurveydiscuss> getDiscussList(final long pid, final long bid) throws Exception {

		return (List) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException {
					// The count query uses the same joins and filter as the page query below, so
					// the stored row count matches the rows that paging walks through; DISTINCT
					// keeps a discussion row from being counted more than once through the join.
					String hqlcount = new StringBuilder("SELECT count(DISTINCT d) From ")
							.append(InquirySurveydiscuss.class.getName()).append(" d,")
							.append(InquirySurveybasic.class.getName()).append(" b")
							.append(" Where d.subsurveyId=:pid AND d.inquirySurveybasic.id=b.id AND b.id=:bid")
							.toString();
					
					Query countquery = session.createQuery(hqlcount).setLong("pid", pid).setLong("bid", bid);
					int bcount = ((Integer)countquery.uniqueResult()).intValue();
					int counts = bcount;
					// The row count is stored before the page query is built, and that query then
					// takes its first row and page size from Pagination.
					Pagination.setRowCount(counts);
					
					String hql = new StringBuilder("SELECT DISTINCT d From ")
							.append(InquirySurveydiscuss.class.getName()).append(" d,")
							.append(InquirySurveybasic.class.getName()).append(" b")
							.append(" Where d.subsurveyId=:pid AND d.inquirySurveybasic.id=b.id AND b.id=:bid")
							.toString();
					Query query = session.createQuery(hql).setLong("pid", pid).setLong("bid", bid).setFirstResult(
							Pagination.getFirstResult()).setMaxResults(Pagination.getMaxResults());
					
					return query.list();
			}

		});
	}
	@Override
	public List<InquirySurveydiscuss> getDiscussListNotPage(final long pid, final long bid) throws Exception {
		 
		// Same query as getDiscussList but without the count or the page window, so every matching
		// discussion row comes back in one list.
		return (List)this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException {
				String hql = new StringBuilder("SELECT DISTINCT d From ").append(InquirySurveydiscuss.class.getName())
						.append(" d,").append(InquirySurveybasic.class.getName()).append(" b").append(
								" Where d.subsurveyId=:pid AND d.inquirySurveybasic.id=b.id AND b.id=:bid").toString();
				Query query = session.createQuery(hql).setLong("pid", pid).setLong("bid", bid);
				return query.list();
			}
		});
	}
	
	@Override
	public List<InquiryScope> getAllScopeForInquiry(Long bId){
		StringBuffer hql = new StringBuffer("select t from InquiryScope t where t.inquirySurveybasic.id=:bId ");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("bId", bId);
		return this.find(hql.toString(), -1, -1, param);
	}

	@Override
	public List<InquiryVotedefinite> getAllMemberHadVotedBybId(Long bId) {
		StringBuffer hql = new StringBuffer("select t from InquiryVotedefinite t where t.inquirySurveybasic.id=:bId");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("bId", bId);
		return this.find(hql.toString(), -1, -1, param);
	}
	@Override
	public List<InquiryVotedefinite> getItemsByItemId(Long itemId) {
		// Filters on the plain surveyitemId value with no survey condition, so votes for this item
		// are returned whichever survey they belong to.
		StringBuffer hql = new StringBuffer("select t from InquiryVotedefinite t where t.surveyitemId=:itemId");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("itemId", itemId);
		return this.find(hql.toString(), -1, -1, param);
	}

	@Override
	public void updateVoteItemId(Long newId, List<Long> needUpdateIds) {
		// Moves the vote records of every item in needUpdateIds to newId in one statement; as an
		// HQL bulk update it runs in the database and does not change vote objects already loaded
		// in the session.
		StringBuffer hql = new StringBuffer("update InquiryVotedefinite set surveyitemId=:newId where surveyitemId in (:needUpdateIds)");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("newId", newId);
		param.put("needUpdateIds", needUpdateIds);
		 this.bulkUpdate(hql.toString(), param);
		
	}
	
	@Override
	public InquirySubsurveyitem getSubsurveyItem(Long itemId) {
		StringBuffer hql = new StringBuffer("select t from InquirySubsurveyitem t where t.id=:itemId");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("itemId", itemId);
		// Takes the first match; if no item has this id, get(0) throws IndexOutOfBoundsException
		// rather than returning null.
		return (InquirySubsurveyitem)this.find(hql.toString(), -1, -1, param).get(0);
	}
	@Override
	public InquirySubsurvey getSubsurveyById(long subsurveyId) {
		StringBuffer hql = new StringBuffer("select t from InquirySubsurvey t where t.id=:subsurveyId");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("subsurveyId", subsurveyId);
		// Same first-row rule as getSubsurveyItem: an unknown id throws instead of returning null.
		return (InquirySubsurvey)this.find(hql.toString(), -1, -1, param).get(0);
	}
	
	@Override
	public List<InquirySurveydiscuss> getAllMemberHadVotedBybIdForWenDa(
			Long bId) {
		// Returns discussion entries rather than vote records, filtered by survey id in the same
		// way as getAllMemberHadVotedBybId.
		StringBuffer hql = new StringBuffer("select t from InquirySurveydiscuss t where t.inquirySurveybasic.id =:bId");
		Map<String,Object> param = new HashMap<String ,Object>();
		param.put("bId", bId);
		return this.find(hql.toString(), -1, -1, param);
	}
}
