package com.rentedex.v3x.inquiry.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.v3x.inquiry.domain.InquiryScope;
import com.rentedex.v3x.inquiry.domain.InquirySubsurvey;
import com.rentedex.v3x.inquiry.domain.InquirySubsurveyitem;
import com.rentedex.v3x.inquiry.domain.InquirySurveydiscuss;
import com.rentedex.v3x.inquiry.domain.InquiryVotedefinite;

import java.util.List;

/**
 * Extends the base DAO without a type argument, unlike InquiryItemDao and InquiryScopeDAO, so
 * inherited methods are not tied to one entity type. Voter lookups return InquiryVotedefinite, but
 * the ForWenDa variant returns InquirySurveydiscuss rows instead.
 */
public interface InquiryDao extends CTPBaseHibernateDao {
	
	/**
	 * 根据调查id得到调查的座谈表
	 * @param surveyId
	 * @param pagenumber
	 * @return
	 * @throws Exception
	 */
	public List<InquirySurveydiscuss> getDiscussList(long surveyId, long pagenumber) throws Exception;
	
	/**得到调查的座谈表-不带分页
	 * @param surveyId
	 * @param pagenumber
	 * @return
	 * @throws Exception
	 */
	public List<InquirySurveydiscuss> getDiscussListNotPage(long surveyId, long pagenumber) throws Exception;

	
	/**
	 * 某调查的发起范围列表
	 * @param inquiryId
	 * @return
	 */
	public List<InquiryScope> getAllScopeForInquiry(Long inquiryId);
	
	/**
	 * 问卷实时查票已投票信息列表（不分页）
	 * @param surveyId
	 * @return
	 */
	public List<InquiryVotedefinite> getAllMemberHadVotedBybId(Long surveyId);
	
	/**
	 * 根据投票的投票项ID得到投票人信息列表
	 * @param itemId
	 * @return
	 */
	public List<InquiryVotedefinite> getItemsByItemId(Long itemId);

	/**
	 * 根据itemId调整选中投票项
	 * @param pk
	 * @param voteitemids
	 */
	public void updateVoteItemId(Long pk, List<Long> voteitemids);
	
	/**
	 * 得到某个调查某个题的选项
	 * @param voteId
	 * @return
	 */
	public InquirySubsurveyitem getSubsurveyItem(Long voteId);
	
	/**
	 * 根据itemId得到某调查的某一题
	 * @param itemId
	 * @return
	 */
	public InquirySubsurvey getSubsurveyById(long itemId);
	
	/**
	 * 文答问卷实时查票已投票信息列表（不分页）
	 * @param surveyId
	 * @return
	 */
	public List<InquirySurveydiscuss>  getAllMemberHadVotedBybIdForWenDa(Long surveyId);
}
