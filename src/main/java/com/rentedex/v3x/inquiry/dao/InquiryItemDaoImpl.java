package com.rentedex.v3x.inquiry.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.inquiry.domain.InquirySubsurveyitem;

import java.util.List;

/** The options of the surveys' questions (table inquiry_subsurveyitem). */
public class InquiryItemDaoImpl extends BaseHibernateDao<InquirySubsurveyitem> implements InquiryItemDao {

	/** One more vote for the option. */
	public void update(Long itemId) {
		getHibernateTemplate().bulkUpdate("update InquirySubsurveyitem set voteCount = voteCount + 1 where id = ?", itemId);
	}

	/** The options that the member (first value) chose in the survey (second value). */
	@SuppressWarnings("unchecked")
	public List<InquirySubsurveyitem> findByCurUser(Object... obj) {
		return getHibernateTemplate().find("select i from InquirySubsurveyitem i, InquiryVotedefinite v"
				+ " where v.surveyitemId = i.id and v.userId = ? and i.surveybasicId = ?", obj);
	}

	@SuppressWarnings("unchecked")
	public List<InquirySubsurveyitem> findItemListByInquiryId(Long inquiryId) {
		return getHibernateTemplate().find("from InquirySubsurveyitem where surveybasicId = ? order by sort", inquiryId);
	}

	@SuppressWarnings("unchecked")
	public List<InquirySubsurveyitem> findItemListBySubsurveyId(Long subsurveyId) {
		return getHibernateTemplate().find("from InquirySubsurveyitem where subsurveyId = ? order by sort", subsurveyId);
	}

	public void deleteAllItemByInquiryId(Long inquiryId) {
		getHibernateTemplate().bulkUpdate("delete InquirySubsurveyitem where surveybasicId = ?", inquiryId);
	}

	/** The questions that the options of the survey belong to. */
	public void deleteAllQuByInquiryId(Long inquiryId) {
		getHibernateTemplate().bulkUpdate("delete InquirySubsurvey where surveybasicId = ?", inquiryId);
	}
}
