/*
 * Defines the meeting-summary service: it lists summaries for their author, for attendees and for
 * auditors, keeps auditor and scope (attendee) rows keyed by a business id and business type, and
 * settles the approval outcome. The state constants are plain int codes. In the implementation,
 * business type 2 takes its own path when attendees are saved, and -1 stands for any type when
 * scope rows are read. A summary's approval check relies on its auditor rows being saved first.
 */
package com.rentedex.v3x.meetingsummary.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.v3x.meetingsummary.domain.MtSummaryAuditor;
import com.rentedex.v3x.meetingsummary.domain.MtSummaryScope;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议纪要管理接口
 *
 */
public interface MtSummaryManager
{
    // 状态：发布
    static final int MT_SUMMARY_STATE_PUBLISH = 1;

    // 状态：审核
    static final int MT_SUMMARY_STATE_AUDIT   = 2;

    static final int MT_SUMMARY_JOIN = 3;

    /**
     * 查找我的会议纪要列表
     * @param contentType 根据类型获取
     * @param listType 根据状态获取
     * @param hashMap
     * @return
     */
    public List<MtSummary> findMyMtSummaryList(int contentType,String listType,HashMap<String,Object> hashMap);

    /**
     * 查找与会人可查看的会议纪要列表
     * @param contentType 根据类型获取
     * @param hashMap 查询条件，state 为逗号分隔的状态值
     * @return
     */
    public List<MtSummary> findMeetingSummaryList(int contentType,HashMap<String,Object> hashMap);

    /**
     * 根据查询条件，查询当前用户（含代理）需审核的会议纪要列表
     *
     * @param listType audited=已审核、waitAudit=待审核，其他为全部
     * @param hashMap  查询条件，需包含 userId
     * @return
     */
    public List<MtSummary> findAuditMtSummaryList(String listType,HashMap<String,Object> hashMap);

    /**
     * 获取接收人ID集合和选择的代理人ID集合和所有的接收人对象集合的map集合（含有代理人）.
     * @param receiverStr
     * @return
     */
    public Map<String,List> getMsgReceiversWithAgentMap(String recieveListStr);

    /**
     * 查找主键为 id 的 MtSummary 实体.
     *
     * @param id
     * @return
     */
    public MtSummary getById(long id);

    /**
     * 查询审核人员
     * @param meetingId
     * @param userId
     * @return
     */
    public List<MtSummaryAuditor> findByMeetingIdAndUserId(Long meetingId,Long userId);

    public void deleteMtSummaryByIds(List<Long> ids);

    /**
     * The implementation inserts a new summary after giving it an id and updates an existing one.
     * It flushes before returning, so the returned object already carries its id.
     */
    public MtSummary save(MtSummary mtSummary);

    public void modifyMtSummary(MtSummary mtSummary);

    public void deleteMtSummaryById(Long id);

    /**
     * The state is an int code such as MT_SUMMARY_STATE_PUBLISH or MT_SUMMARY_STATE_AUDIT above.
     * No check is made that the value is one of them.
     */
    public void modifyMtSummaryStateById(Long id,int state);

    public void modifyMtSummaryIsDelById(Long id,int isDel);

    /**
     * Unlike getById, the implementation goes through a dedicated DAO query rather than the DAO's
     * plain get by key.
     */
    public MtSummary getMtSummaryById(Long id);

    public List<MtSummary> getMtSummaryByPams(Long userid,int isAudit ,int state,int isDel);

    /**
     * The implementation stores business type 2 through a summary-specific attendee path and every
     * other type through the generic one.
     */
    public void saveConferees(Long businessId,int businessType,String conferees);

    public void deleteConferees(Long businessId,int businessType,long auditorId);

    public void saveAuditors(Long businessId,int businessType,Date recieveDate,String auditors);

    public void deleteAuditors(Long businessId,int auditorType);

    public void updateAuditors(Long businessId,int auditorType,Date recieveDate,String auditors);

    public void saveAuditor(MtSummaryAuditor mtSummaryAuditor);

    public void modifyMtSummary(MtSummaryAuditor mtSummaryAuditor);

    public void modifyMtSummaryAuditorStateById(Long id,int state);

    public void deleteByAuditorId(Long businessId,int auditorType,long auditorId);

    public List<MtSummaryAuditor> getMtSummaryAuditorByPams(Long userid,int auditType ,int isDel);

    public List<MtSummaryAuditor> getMtSummaryAuditorBySId(long businessId,int businessType);

    /**
     * 查找审核人员
     */
    public List<MtSummaryAuditor> findAuditor(Long summary_id, int businessType, Date _updateDate, boolean findDeputy);

    /**
     *  查询待当前用户审核 或者代当前用户审核的记录列表
     * @param summary_id
     * @param userId 
     * @param businessType
     * @param _updateDate
     * @param findDeputy
     * @param state 审核人状态
     * @return
     */
    public List<MtSummaryAuditor> findAuditorOrAgentAuditor(Long summary_id, Long userId, int businessType, Date _updateDate, boolean findDeputy,Integer state);

    /**
     * 判断审批是否已经全部完成
     *
     */
    public void isApproveSuccess(MtSummary bean, MtSummaryAuditor mtAppPerm);
    /**
     * Passing -1 as the business type returns the scope rows of every type for that id.
     */
    public List<MtSummaryScope> getMtSummaryScopeBySId(Long businessId,int businessType);

    public void deleteMtSummaryScopeBySId(Long businessId,int businessType);

    /**
     * Returns null rather than an empty list when the string is blank, when the lookup fails or
     * when it finds no members. Members that are null or invalid are skipped, so a non-empty
     * lookup can still give an empty list.
     */
    public List<Long> getReceiverIds(String receiverStr);

    public MtSummaryAuditor getMtSummaryAuditorById(Long auditId);

    /**
     * 更新MtSummary对象
     * @param mtSummary
     */
    public void update(MtSummary mtSummary);

    /***
     * 判断当前用户是否仍在会议纪要范围内
     * @param user
     * @param bean
     * @return
     */
    public boolean isStillInSummaryScope(User user,MtSummary bean);
}
