package com.rentedex.v3x.inquiry.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.inquiry.domain.InquiryScope;
import com.rentedex.v3x.inquiry.domain.InquirySubsurvey;
import com.rentedex.v3x.inquiry.domain.InquirySubsurveyitem;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.domain.InquirySurveydiscuss;
import com.rentedex.v3x.inquiry.domain.InquiryVotedefinite;

import java.util.List;
import java.util.Map;

/**
 * Data access for inquiries: their scopes, vote records, follow-up questions, sub-surveys and
 * sub-survey items. Callers must unbox before calling the methods that take a primitive long
 * (getDiscussList, getDiscussListNotPage, getSubsurveyById, getSubsurveyByInquiryId), so a null
 * Long fails with a NullPointerException at the call site. The Long-taking methods let null
 * through to the implementation. The two Object... finders take untyped arguments, so the compiler
 * does not check their count, order or types. findVoteNumByInquiryIdListAndMemberId answers a
 * whole list of inquiry IDs in one call, keyed by inquiry ID.
 */
public interface InquiryDao extends CTPBaseHibernateDao {

    /**
     * 实现按照问卷ID来检索该问卷的追问列表
     *
     * @param SurveyBasicId
     *            问卷的ID
     * @param currentUserId
     *            当前用户的ID
     * @return 过滤后的追问列表
     * @throws Exception
     */
    List<InquirySurveydiscuss> getDiscussList(long SurveyBasicId, long currentUserId) throws Exception;

    /**
     * 根据问卷ID获得追问列表
     *
     * @param inquiryId
     * @param memberId
     * @return
     * @throws Exception
     */
    List<InquirySurveydiscuss> getDiscussListNotPage(long inquiryId, long memberId) throws Exception;

    /**
     * 根据问卷ID提供被选中的可见范围信息
     *
     * @param inquiryId
     *            问卷ID
     * @return 可见范围列表
     */
    List<InquiryScope> getAllScopeForInquiry(Long inquiryId);

    /**
     * 根据问卷ID删除该问卷的投票人员信息
     *
     * @param inquiryId
     *            问卷ID
     */
    void deleteAllMemberHadVodedById(Long inquiryId) throws BusinessException;

    /**
     * 根据问卷ID提供参与投票的人员列表
     *
     * @param bIds
     *            问卷ID
     * @return 参与投票人员列表
     */
    List<InquiryVotedefinite> getAllMemberHadVotedBybId(Long bIds);

    /**
     * 根据选项ID得到参与投票的人员列表
     *
     * @param itemId
     *            选项ID
     * @return 参与投票人员列表
     */
    List<InquiryVotedefinite> getItemsByItemId(Long itemId);

    /**
     * 更新短选项所投票的信息
     *
     * @param itemId
     *            待更新的短选项ID
     * @param votedefiniteIds
     *            该短选项的投票信息ID
     */
    void updateVoteItemId(Long itemId, List<Long> votedefiniteIds);

    /**
     * 由问卷短选项ID返回问卷短选项对象
     *
     * @param id
     *            问卷投票选项ID
     * @return 问卷投票选项
     */
    InquirySubsurveyitem getSubsurveyItem(Long id);

    /**
     * 通过ID来查询InquirySubsurvey
     *
     * @param id
     * @return
     */
    InquirySubsurvey getSubsurveyById(long id);

    /**
     * 通过ID来查询InquirySubsurvey列表
     *
     * @param id
     * @return
     */
    List<InquirySubsurvey> getSubsurveyByInquiryId(long id);

    /**
     * 返回所有参与投票的人员列表(问答）
     *
     * @return
     */
    List<InquirySurveydiscuss> getAllMemberHadVotedBybIdForWenDa(Long bIds);

    /**
     * 返回查询部分投票的discuss
     *
     * @param items
     * @return
     */
    List<InquirySurveydiscuss> findDiscussVotedByCurUser(Object... items);

    /**
     * 返回用户已投票的选择信息
     *
     * @param items
     * @return
     */
    List<InquiryVotedefinite> findItemVotedByCurUser(Object... items);

    /**
     * 查询该问卷所有的追问
     *
     * @param inquiryId
     * @param userIdList
     * @return
     */
    List<InquirySurveydiscuss> findDiscussVotedByInquiryId(Long inquiryId, List<Long> userIdList);

    /**
     * 查询该问卷所有投票选项信息
     *
     * @param inquiryId
     * @param userIdList
     * @return
     */
    List<InquiryVotedefinite> findItemVotedByInquiryId(Long inquiryId, List<Long> userIdList);

    /**
     * 查询该用户对问卷列表的投票情况
     * @param bIds
     * @param userId
     * @return
     */
    Map<Long, Boolean> findVoteNumByInquiryIdListAndMemberId(List<Long> bIds, Long userId);

    /**
     * 查询调查基本信息
     * @return
     */
    List<InquirySurveybasic> findAllInquiryBasic() throws BusinessException;

    /**
     * 查询所有调查范围信息
     * @return
     */
    List<InquiryScope> findAllInquiryScope() throws BusinessException;

    /**
     * 查询所有投票信息
     * @return
     */
    List<InquiryVotedefinite> findAllInquiryVote() throws BusinessException;

    /**
     * 查询所有追问信息
     * @return
     */
    List<InquirySurveydiscuss> findAllInquiryDiscuss() throws BusinessException;
}
