package com.rentedex.v3x.meeting.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MeetingContent;
import com.rentedex.v3x.meeting.domain.MeetingType;

import java.util.HashMap;
import java.util.List;

/**
 * 会议类型相关操作接口
 * 
 */
public interface MeetingTypeManager {
	/**
	 * 创建会议类型
	 * 
	 * @param mtType
	 */
	public void createMtType(MeetingType mtType);

	/**
	 * 删除会议类型
	 * 
	 * @param id
	 */
	public void deleteMtType(List<Long> id);

	/**
	 * 根据ID得到会议类型
	 * 
	 * @param id
	 */
	public MeetingType findById(Long id);

	/**
	 * 根据ID得到会议类型
	 * 
	 * @param id
	 */
	public MeetingType findMeetingTypeById(Long id);

	/**
	 * 修改会议类型
	 * 
	 * @param mtType
	 */
	public void updateMtType(MeetingType mtType);

	/**
	 * 得到该单位下的会议类型列表
	 * 
	 * @return List<MeetingType>
	 */
	public List<MeetingType> findAllMtType(Long accountId);
	/**
	 * 得到该单位下的所有会议类型列表
	 * 
	 * @return List<MeetingType>
	 */
	public List<MeetingType> findAll(Long accountId);

	/**
	 * 生成该单位的默认会议类型
	 * 
	 */
	public void generateAccountDefaultMeetingType(Long accountId);
	
	/**
	 * 生成该单位的默认会议室(源)
	 * 
	 */
	public void generateAccountDefaultMeetingResource(Long accountId);
	
	/**
	 * 条件查询对应的会议类型列表
	 * 
	 * @return List<MeetingType>
	 */
	public List<MeetingType> findAllMtType(Long accountId,HashMap<String,Object> conditionMap);
	
	/**
	 * 到该单位下的会议类型名是否存在
	 * 
	 * @return boolean
	 */
	public boolean checkMeetingTypeName(Long MeetingTypeId,String name,Long accountId);
	
	/**
	 * 检查该会议类型是否未被使用
	 * 
	 * @return boolean 未被使用时为true
	 */
	public boolean checkMeetingTypeUse(Long meetingTypeId);
	
	/**
	 * 根据ID得到会议类型
	 * 
	 * @param id
	 */
	public MeetingType findAllById(Long id);
	
	/**
	 * 根据会议类型获得会议内容 公共函数 app和pc都可以使用
	 * @param mtType
	 * @param mtId
	 * @param needApp
	 * @throws BusinessException
	 */
	public List<MeetingContent> getMeetingContentsByType(long mtType, String mtId, String needApp)
    throws BusinessException;
}
