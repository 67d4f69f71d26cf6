package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.exception.DocException;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.BasePO;

import java.util.List;

/************************
 * 文件作用：将文件归档
 ************************/
@SuppressWarnings("unchecked")
public interface DocFilingManager {
	/*
	 * 协同模版归档为文档
	 */
	public Long pigeonholeAsLink(Integer appEnumKey, Long sourceId,
			boolean hasAttachments, Long docLibId, Long destFolderId, Long userId,
			Integer pigeonholeType) throws BusinessException;

	
	/*
	 * 批量协同模版归档为文档
	 */
	public List<Long> pigeonholeAsLink(Integer appEnumKey, List<Long> sourceIds,
			List<Boolean> hasAttachments, Long docLibId, Long destFolderId,Long userId, 
			Integer pigeonholeType) throws BusinessException;
	
	/**
	 * 把不需要权限验证的文档映射到另一个文件夹中，以快捷方式的形式保存  Link to doc
	 * @param appEnumKey
	 * @param sourceId
	 * @param hasAttachments
	 * @param destFolderId
	 * @param userId
	 * @param pigeonholeType
	 * @return
	 * @throws BusinessException
	 */
	public Long pigeonholeAsLinkWithoutAcl(Integer appEnumKey, Long sourceId,
			boolean hasAttachments, Long destFolderId, Long userId, Integer pigeonholeType)
			throws BusinessException;
    /**
     * 把不需要权限验证的文档映射到另一个文件夹中，以快捷方式的形式保存  Link to doc
     * @param appEnumKey
     * @param sourceId
     * @param hasAttachments
     * @param docLibId
     * @param destFolderId
     * @param userId
     * @param pigeonholeType
     * @return
     * @throws BusinessException
     */
	public Long pigeonholeAsLinkWithoutAcl(Integer appEnumKey, Long sourceId, boolean hasAttachments,
                                       Long docLibId, Long destFolderId, Long userId, Integer pigeonholeType)
            throws BusinessException;
	
	/*
	 * 更新归档信息
	 */
	public void updatePigeHoleFile(Long sourceId, int appEnumKey, Long userId) throws BusinessException; 
	
	/*
	 * 表单数据归档为文档
	 */
	public Long pigeonFormpotent(Long sourceId, Long docresid, String formids) throws BusinessException;
	
	/*
	 * 查询某一表单的归档数据
	 */
	public List queryFormpotent(BasePO po)throws BusinessException;
	
	
	/**
	 * Declares DocException rather than the BusinessException most methods here declare, so
	 * callers must catch that type. The result says whether a filing source exists for the pair of
	 * appKey and sourceId.
	 */
	public boolean hasPigeonholeSource(Integer appKey, Long sourceId) throws DocException;
	
	/**
	 * 根据指定目录查询所属的归档文档分页列表
	 * @param forderId
	 * @param contentType
	 * @return
	 */
	public List<DocResourcePO> findFiledDocsByPage(Long forderId,Long contentType, Long userId) throws BusinessException;;
	public List<DocResourcePO> findFiledDocsByPage(Long forderId,Long contentType,Integer pageNo, Integer pageSize, Long userId) throws BusinessException;
	
	/**
	 * 根据指定目录查询所属的归档文档分页列表
	 * 没有分页
	 * @param forderId
	 * @param contentType
	 * @return
	 */
	public List<DocResourcePO> findAllFiledDocs(Long forderId,Long contentType, Long userId) throws BusinessException;
	
	/**
	 * 归档（高级）
	 * @param userId  当前用户
	 * @return  返回生成的文档ID
	 */
	public Long pigeonholeAdvanced(Long userId, Integer appEnumKey,  Integer pigeonholeType, Long sourceId, boolean hasAttachments, Long destFolderId, String childFolder, boolean isCreateFloder) throws BusinessException;
	
	/**
	 * 不做权限验证地移动文档
	 * @param userId
	 * @param sourceId
	 * @param destParentId
	 * @throws DocException
	 */
	public void moveDocWithoutAcl(Long userId, Long sourceId, Long destParentId, String destFolderName, boolean isCreateFloder) throws DocException ;
}
