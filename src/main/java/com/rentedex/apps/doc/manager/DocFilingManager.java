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
	public Long pigeonholeAsLink(Integer appType, Long summaryId,
			boolean isSource, Long folderId, Long userId, Long accountId,
			Integer pigeonholeType) throws BusinessException;

	
	/*
	 * 批量协同模版归档为文档
	 */
	public List<Long> pigeonholeAsLink(Integer appType, List<Long> summaryIds,
			List<Boolean> isSources, Long folderId, Long userId,Long accountId, 
			Integer pigeonholeType) throws BusinessException;
	
	/**
	 * 把不需要权限验证的文档映射到另一个文件夹中，以快捷方式的形式保存  Link to doc
	 * @param appType
	 * @param summaryId
	 * @param isSource
	 * @param folderId
	 * @param userId
	 * @param pigeonholeType
	 * @return
	 * @throws BusinessException
	 */
	public Long pigeonholeAsLinkWithoutAcl(Integer appType, Long summaryId,
			boolean isSource, Long folderId, Long userId, Integer pigeonholeType)
			throws BusinessException;
    /**
     * 把不需要权限验证的文档映射到另一个文件夹中，以快捷方式的形式保存  Link to doc
     * @param appType
     * @param summaryId
     * @param isSource
     * @param folderId
     * @param userId
     * @param accountId
     * @param pigeonholeType
     * @return
     * @throws BusinessException
     */
	public Long pigeonholeAsLinkWithoutAcl(Integer appType, Long summaryId, boolean isSource,
                                       Long folderId, Long userId, Long accountId, Integer pigeonholeType)
            throws BusinessException;
	
	/*
	 * 更新归档信息
	 */
	public void updatePigeHoleFile(Long docResourceId, int appType, Long accountId) throws BusinessException; 
	
	/*
	 * 表单数据归档为文档
	 */
	public Long pigeonFormpotent(Long pigeonholeSourceId, Long userId, String optinion) throws BusinessException;
	
	/*
	 * 查询某一表单的归档数据
	 */
	public List queryFormpotent(BasePO po)throws BusinessException;
	
	
	/**
	 * Declares DocException rather than the BusinessException most methods here declare, so
	 * callers must catch that type. The result says whether a filing source exists for the pair of
	 * appType and appId.
	 */
	public boolean hasPigeonholeSource(Integer appType, Long appId) throws DocException;
	
	/**
	 * 根据指定目录查询所属的归档文档分页列表
	 * @param folderId
	 * @param accountId
	 * @return
	 */
	public List<DocResourcePO> findFiledDocsByPage(Long folderId,Long accountId, Long currentUserId) throws BusinessException;;
	/**
	 * Overload of the method above that also takes appType and pigeonholeType, so a folder's filed
	 * documents can be narrowed by source application and filing kind. Neither overload takes a
	 * page number or size.
	 */
	public List<DocResourcePO> findFiledDocsByPage(Long folderId,Long accountId,Integer appType, Integer pigeonholeType, Long currentUserId) throws BusinessException;
	
	/**
	 * 根据指定目录查询所属的归档文档分页列表
	 * 没有分页
	 * @param folderId
	 * @param accountId
	 * @return
	 */
	public List<DocResourcePO> findAllFiledDocs(Long folderId,Long accountId, Long currentUserId) throws BusinessException;
	
	/**
	 * 归档（高级）
	 * @param currentUserId  当前用户
	 * @return  返回生成的文档ID
	 */
	public Long pigeonholeAdvanced(Long sourceId, Integer appType,  Integer pigeonholeType, Long pigeonholeFolderId, boolean copy, Long currentUserId, String subject, boolean archive) throws BusinessException;
	
	/**
	 * 不做权限验证地移动文档
	 * @param sourceId
	 * @param sourceFolder
	 * @param targetFolderId
	 * @throws DocException
	 */
	public void moveDocWithoutAcl(Long sourceId, Long sourceFolder, Long targetFolderId, String title, boolean isAddVersions) throws DocException ;
}
