package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.exception.DocException;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * 新版知识管理-收藏相关接口
 */
public interface KnowledgeFavoriteManager {
    /**
     * 添加收藏
     *
     * @param sourceId 所有权id---新版接口统一为文档id
     * @param hasAttachment
     * @param destFolderId
     * @param keyword    收藏名称
     * @param userId
     * @param accountId
     * @param docSourceType
     */
    Long saveDocFavorite(Integer appEnumKey, Long sourceId, boolean hasAttachment, Long destFolderId, String keyword, Long userId,Long accountId, Integer docSourceType) throws DocException;

    /**
     * 修改收藏
     */
    String updateDocFavorite(Map<String, String> params) throws BusinessException;

    /**
     * 重命名收藏
     *
     * @param docId    收藏id
     * @param destFolderId
     * @throws BusinessException
     */
    String updateDocFavorite(Long docId, Long destFolderId, String keyword, Long userId) throws BusinessException;

    /**
     * 查询收藏来源
     *
     * @param sourceId 收藏id
     * @param userId     部分场景情况需要校验人员id
     */
    DocResourcePO getFavoriteSource(Long sourceId, Long userId) throws BusinessException;

    /**
     * 查询收藏来源
     *
     * @param docIds 收藏id
     * @param userId     部分场景情况需要校验人员id
     */
    List<Map<Long, Long>> getFavoriteSource(List<Long> docIds, Long userId);

    /**
     * 根据文档来源判断是否被收藏过
     *
     * @param docId 文档来源id
     * @throws BusinessException
     */
    Boolean hasFavorite(String docId) throws BusinessException;

    /**
     * 根据文档来源list判断是否被收藏过，返回一组是否被收藏过的布尔值
     *
     * @param docIds 文档来源id
     * @throws BusinessException
     */
    List<Boolean>  hasFavoriteByIds(List<String> docIds) throws BusinessException;

    /**
     * 取消收藏
     */
    Boolean favoriteCancel(Long docId, Long sourceId) throws BusinessException;

    /**
     * 修改收藏
     *
     * @param docId    收藏id
     * @param destFolderId
     * @param keyword       收藏名字
     * @param userId        用户ID
     * @param appEnumKey
     * @param sourceId
     * @param hasAttachment
     * @param docSourceType
     */
    public String updateDocFavorite(Long docId, Long destFolderId, String keyword, Long userId, Integer appEnumKey, Long sourceId, boolean hasAttachment, Integer docSourceType)throws BusinessException;

}
