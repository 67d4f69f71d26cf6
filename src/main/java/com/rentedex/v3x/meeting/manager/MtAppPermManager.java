package com.rentedex.v3x.meeting.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MtAppPerm;
import com.rentedex.v3x.meeting.domain.MtMeetingApp;

import java.util.HashMap;
import java.util.List;

/**
 * 审批权限接口，目前为一个审批人
 * 
 */
public interface MtAppPermManager {
    /**
     * 
     * <p>
     * Title: save
     * </p>
     * <p>
     * Description: 保存审批对象
     * </p>
     * 
     * @param model
     */
    public boolean save(MtAppPerm model) throws BusinessException;
    
    /**
     * 
     * <p>
     * Title: delete
     * </p>
     * <p>
     * Description: 删除ID
     * </p>
     * 
     * @param id
     */
    public void delete(Long id) throws BusinessException;
    
    /**
     * 
     * <p>
     * Title: deletes
     * </p>
     * <p>
     * Description: 批量删除 {@link #delete(Long)}
     * </p>
     * 
     * @param ids
     */
      void deletes(List<Long> ids) throws BusinessException;
      
      /**
       * These three overloads delete by meeting, not by record id. They cover one meeting, many
       * meetings at once, or only the listed users within one meeting.
       */
      public void deleteByMeetingId(Long meetingId);
      
      public void deleteByMeetingId(Long[] meetingIds);
      
      public void deleteByMeetingId(Long meetingId, List<Long> userIds);
    
    /**
     * 
     * <p>
     * Title: findAll
     * </p>
     * <p>
     * Description: 查询所有
     * </p>
     * 
     */
    public List<MtAppPerm> findAll();
    
    /**
     * 
     * <p>
     * Title: findByProperty
     * </p>
     * <p>
     * Description: 属性查询
     * </p>
     * 
     * @param property
     * @param value
     */
    public List<MtAppPerm> findByProperty(String property,Object value);
    
    /**
     * 通过属性查询,不去掉 创建人，代理人/代理人/所有人员
     * @param property
     * @param value
     */
    public List<MtAppPerm> findByPropertyNoInit(String property,Object value);
    
    /**
     * Needs both the meeting id and the user id, and returns a list rather than a single record.
     */
    public List<MtAppPerm> findByMeetingIdAndUserId(Long meetingId,Long userId);
    
    /**
     * 
     * <p>
     * Title: getById
     * </p>
     * <p>
     * Description: ID查询
     * </p>
     * 
     * @param id
     */
    public MtAppPerm getById(Long id);
    
    /**
     * 查询当前审批者 nextId
     * @param meetingId
     * @param meetingApp
     */
    public List<MtAppPerm> findCurrentApprovers(Long meetingId, MtMeetingApp meetingApp);

    /**
     * 回复状态  更新MeetingApporverPermision 表
     * 
     * @param meetingId 回复对象ID
     * @param userId  人员ID
     * @param opinion 意见说明
     * @param attitude 回复类型
     * @throws BusinessException
     */
    public void reply(long meetingId, Long userId, String opinion,int attitude) throws BusinessException;
    
    /**
     * 根据状态分类获取数目,中间多个签打多少个%
     * @param type
     */
    public int getReplyTypeMtNum(Long memberId,int... type);
    
    /**
     * 根据会议Id获取分权信息列表
     */
    public List<MtAppPerm> findAppPermByMeetingId(Long meetingId);
    
    /**
     * 获取应用管理员，是否能查看分栏信息
     * @param accessFlg
     * @param purviewCondition
     */
    public List<MtAppPerm> findAppByAppPerm(int accessFlg,
            HashMap<String, Object> purviewCondition) throws BusinessException;
    
    /**
     * Takes ids as strings, unlike deletes, which takes a List of Long.
     */
    public void updateDelflag(String[] ids);
    
}
