package com.rentedex.v3x.meeting.manager;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.cap.isearch.model.ConditionModel;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.MeetingException;
import com.rentedex.v3x.meeting.domain.MtAppPerm;
import com.rentedex.v3x.meeting.domain.MtMeetingApp;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Meeting application operations. save takes its state as a String: "0" for draft, "1" for formal
 * publish.
 */
public interface MtAppMeetingManager {
	public void createAffairs(MtMeetingApp meetingApp, List<Long> members);
    /**
     * 
     * @param model
     * @param state
     *            0:暂存，1：正式发布
     */
	public MtMeetingApp save(MtMeetingApp model, String state) throws BusinessException;
	
	/**
	 * 判断定时扫描的字段 开始 是否 变化
	 * @param newMeetingApp
	 * @param oldMeetingApp
	 */
	public void checkIfFields4QuartzChanged(MtMeetingApp newMeetingApp, MtMeetingApp oldMeetingApp);
    /**
     * 
     * <p>
     * Title: update
     * </p>
     * <p>
     * Description: 更新
     * </p>
     * 
     * @param model
     */
	public void update(MtMeetingApp model) throws BusinessException;
	
	/**
	 * Takes the state as an int, unlike save, which takes it as a String.
	 */
	public void updateState(Long id, int state);

    /**
     * 
     * <p>
     * Title: delete
     * </p>
     * <p>
     * Description: 删除
     * </p>
     * 
     * @param id
     */
	public void delete(Long id) throws BusinessException;

	/**
	 * 
	 * <p>
	 * Title: batch delete
	 * </p>
	 * <p>
	 * Description: 批量删除 {@link #delete(Long)}
	 * </p>
	 * 
	 * @param ids
	 * @throws BusinessException
	 */
	void deletes(List<Long> ids) throws BusinessException;
	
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
	public List<MtMeetingApp> findAll();
	
	/**
	 * Agent counterpart of findAll, as findByPropertyNoInitforAgent and findByDateforAgent are for
	 * their base methods.
	 */
	public List<MtMeetingApp> findAllforAgent() ;

    /**
     * 
     * <p>
     * Title: findByProperty
     * </p>
     * <p>
     * Description: 通过属性查询
     * </p>
     * 
     * @param property
     * @param value
     */
	public List<MtMeetingApp> findByProperty(String property,Object value);
	
	/**
	 * 通过属性查询，不只是自己的，包括自己和代理人的
	 * 
	 * @param property
	 * @param value
	 */
	public List<MtMeetingApp> findByPropertyNoInit(String property,Object value);
	public List<MtMeetingApp> findByPropertyNoInitforAgent(String property,Object value);
	

    /**
     * 
     * <p>
     * Title: getById
     * </p>
     * <p>
     * Description: 通过ID查询
     * </p>
     * 
     * @param id
     */
	public MtMeetingApp getById(Long id);
	
	public MtMeetingApp getByMtId(Long id);

    /**
     * 
     * <p>
     * Title: pigeonhole
     * </p>
     * <p>
     * Description: 归档操作
     * </p>
     * 
     * @param mtIds
     */
	public void pigeonhole(List<Long> mtIds);  
	
	/**
	 * 
	 * @param start 开始时间
	 * @param end	结束时间
	 */
	public List<MtMeetingApp> findByDate(String start , String end) throws MeetingException;
	/**
	 * Takes the same string date range as findByDate and can also throw MeetingException.
	 */
	public List<MtMeetingApp> findByDateforAgent(String start , String end) throws MeetingException;
	
    /**
     * 
     * <p>
     * Title: assignedMeeting
     * </p>
     * 
     * @param meetingAgree
     * @param ids
     * @throws BusinessException
     */
	public void assignedMeeting(MtMeetingApp meetingAgree , String ids) throws BusinessException;
	
	/**
	 * The id, memberId and accountId together scope the project meetings returned.
	 * getProjectMeetingByCondition adds a condition string and a parameter map.
	 */
	public List<MtMeetingApp> getProjectMeeting(Long id,Long memberId, Long accountId);
	
	public List<MtMeetingApp> getProjectMeetingByCondition(String condition,Long id,Long memberId, Long accountId, Map<String, Object> params);
	
	public List<MtMeetingApp> getUserMeetingByManagerType(Long id, int type, Date start, Date end);
	
	/**
	 * String form: user ids and the time range are strings, and the result is a two-dimensional
	 * String array. getUsersMeetingManagerList is the Date-based form and returns an int array per
	 * Long key.
	 */
	public String[][] getUsersMeetingManagerListByTime(
			String[] selUsersId, String startDatetime, String endDatetime);
	
	public HashMap<Long, int[]> getUsersMeetingManagerList(List<Long> ids,
			Date startTime, Date endTime);
	
	public List<MtMeetingApp> iSearch(ConditionModel cModel);
	
    /**
     * Tells whether the user is still among this meeting's conferees.
     */
    public boolean isStillInConferees(Long userId, MtMeetingApp meetingApp);
    
    
    /**协同代理获得会议相关列表*/
    public List<MtMeetingApp> getAgentedListMeeting(AgentModel aModel);
    
    /**
     * columns, begin, end and condition are all passed as strings.
     */
    public List<MtMeetingApp> findMeetings4User(String columns, Long userId, String begin, String end, String condition);
    
    /**保存会议人员*/
    public void saveMeetingConferees(Long meetingId, String type);
    
    /**删除会议被邀请人*/
    public void deleteConferees(Long meetingId);
    
    /**删除会议已经删除的审批人员*/
    public void deleteApproves(Long meetingId);
    
    public void deleteNewApproves(Long meetingId);
    
    /**保存审批人员*/
    public void saveMeetingApproves(Long meetingId, String approves);
    
    /**获得审批人员ID*/
    public List<Long> getApproveIds(String propertyName, Long value, Long meetingId);
    
    /**看看是否可以修改会议*/
    public boolean canEditMeeting(Long meetingId);
    
    /**
     * Overload that works from the meeting object. The other form takes a column name, a value,
     * the meeting id and a second value.
     */
    public List<Long> getMsgReceivers(MtMeetingApp meetingApp)throws BusinessException;
    
    /**
     * 获取消息发送人包括代理人；
     * @param propertyName column name
	 * @param value value
     */
    public List<Long> getMsgReceivers(String propertyName, Long value, Long meetingId, Long value2)throws BusinessException;
    
    /**
     * 获取消息发送人包括代理人 Map 集合；
     * @param propertyName column name
	 * @param value value
     */
    public Map<String,List> getMsgReceiversWithAgentMap(String propertyName, Long value, Long meetingId)throws BusinessException;
    
    /**
     * 获取消息发送人包括代理人 Map 集合；
     * @param meetingApp
     */
    public Map<String,List> getMsgReceiversWithAgentMap(MtMeetingApp meetingApp)throws BusinessException;
    
    /**
     * 获取会议开始前自定义时间，消息发送人包括代理人 Map 集合；
	 * @param meetingApp
     */
    public Map<String,List> getRemindMsgReceivers(MtMeetingApp meetingApp)throws BusinessException;
    
    /**
     * 判定申请会议是全部通过,同意,还是有不同意意见
     * @param meetingApp
     * @param appPerm
     */
    public void isApproveSuccess(MtMeetingApp meetingApp, MtAppPerm appPerm);
    
    /**
     * 条件查询会议
     * @param conditionMap
     */
    public List<MtMeetingApp> findList(HashMap<String, Object> conditionMap);
    
    /**
     * 删除周期性会议
     * @param meetingIds
     */
    public void deleteAppMeeting(String[] meetingIds);
    
    /**
     * 取消周期性会议
     * @param meetingIds
     */
    public void cancelAppMeeting(String[] meetingIds);
    
    /**
     * 判断周期性会议的周期会议是否可以修改
     * @param meetingId
     */
    public boolean isEdit(long meetingId);
    
    /**
     * 判断审批人对会议申请的打开情况
     * @param userrId 人员ID
     * @param meetingApp
     */
    public String isApprovePersonOpenMeetingApp(long userrId,MtMeetingApp meetingApp);
    
    /**
     * 通过条件查询字段，转化为String类型的以,分割
     * @param className
     * @param returnColumn
     * @param column
     */
    public String getByColumn(Class className,List<String> returnColumn,Object[][] column);
    
}
