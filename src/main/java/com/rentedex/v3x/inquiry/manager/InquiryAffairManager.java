package com.rentedex.v3x.inquiry.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.inquiry.domain.InquiryAffair;

import java.util.List;

/**
 * Records linking users to inquiries, keyed by objectId and memberId. In the implementation,
 * deleteByObjectId, restoreByObjectId and updateAffairPigeonhole only change the isDelete flag, so
 * they can be undone by another flag update. deletePhysicalByObjectId and deleteAffairs remove the
 * rows.
 */
public interface InquiryAffairManager {
	/**
	 * 解析用户的待办、已办或发起的调查列表
	 * 
	 * @param userId 用户
	 * @param condition 查询条件
	 * @return
	 * @throws BusinessException 
	 */
	public List<InquiryAffair> findAffairs(Long userId, InquiryAffairCondition condition) throws BusinessException;
	
	/**
	 * 获取调查已发起，用户已反馈历史记录
	 * 
	 * @param objectId
	 * @return
	 * @throws BusinessException
	 */
	public List<InquiryAffair> findVotedAffairsByObjectId(FlipInfo fi, Long objectId) throws BusinessException;
	
	/**
	 * 获取调查已发起，用户信息
	 * 
	 * @param objectId
	 * @return
	 * @throws BusinessException
	 */
	public List<InquiryAffair> findAffairsByObjectId(Long objectId) throws BusinessException;
	
	/**
	 * 保存调查用户列表
	 * 
	 * @param affairs
	 * @throws BusinessException
	 */
	public void saveAffairs(List<InquiryAffair> affairs) throws BusinessException;
	
	/**
	 * 更新调查类型
	 * 
	 * @param objectId
	 * @param typeId
	 * @throws BusinessException
	 */
	public void updateAffairTypeId(Long objectId, Long typeId) throws BusinessException;
	
	/**
	 * 更新调查已读标识
	 * 
	 * @param objectId
	 * @param userId
	 * @throws BusinessException
	 */
	public void updateAffairRead(Long objectId, Long userId) throws BusinessException;
	
	/**
	 * 更新调查反馈标识
	 * 
	 * @param objectId
	 * @param userId
	 * @throws BusinessException
	 */
	public void updateAffairDone(Long objectId, Long userId) throws BusinessException;
	
	/**
	 * 更新调查归档标识
	 * 
	 * @param objectId
	 * @throws BusinessException
	 */
	public void updateAffairPigeonhole(Long objectId) throws BusinessException;
	
	/**
	 * 删除调查反馈历史记录
	 * 
	 * @param objectId
	 * @throws BusinessException
	 */
	public void deleteByObjectId(Long objectId) throws BusinessException;
	
	/**
	 * 恢复调查反馈历史记录
	 * 
	 * @param objectId
	 * @throws BusinessException
	 */
	public void restoreByObjectId(Long objectId) throws BusinessException;
	
	/**
	 * 物理删除调查反馈历史记录
	 * 
	 * @param objectId
	 * @throws BusinessException
	 */
	public void deletePhysicalByObjectId(Long objectId) throws BusinessException;
	
	/**
	 * 删除所有调查反馈历史记录
	 * 
	 * @throws BusinessException
	 */
	public void deleteAffairs() throws BusinessException;

}
