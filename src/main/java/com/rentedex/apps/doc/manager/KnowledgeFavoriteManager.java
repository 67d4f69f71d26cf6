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
     * @param resourceId 所有权id---新版接口统一为文档id
     * @param isShared   收藏夹是否为共享收藏夹
     * @param ownerId    收藏夹创建者
     * @param favName    收藏名称
     * @param folderId   收藏夹id
     * @param parentId   收藏夹父级id
     * @param sort       排序
     */
    Long saveDocFavorite(Integer favoriteType, Long resourceId, boolean isShared, Long ownerId, String favName, Long folderId,Long parentId, Integer sort) throws DocException;

    /**
     * 修改收藏
     */
    String updateDocFavorite(Map<String, String> params) throws BusinessException;

    /**
     * 重命名收藏
     *
     * @param favoriteId    收藏id
     * @param resourceId    所有权id---新版接口统一为文档id
     * @throws BusinessException
     */
    String updateDocFavorite(Long favoriteId, Long resourceId, String favName, Long userId) throws BusinessException;

    /**
     * 查询收藏来源
     *
     * @param favoriteId 收藏id
     * @param userId     部分场景情况需要校验人员id
     */
    DocResourcePO getFavoriteSource(Long favoriteId, Long userId) throws BusinessException;

    /**
     * 查询收藏来源
     *
     * @param favoriteIds 收藏id
     * @param userId     部分场景情况需要校验人员id
     */
    List<Map<Long, Long>> getFavoriteSource(List<Long> favoriteIds, Long userId);

    /**
     * 根据文档来源判断是否被收藏过
     *
     * @param sourceId 文档来源id
     * @throws BusinessException
     */
    Boolean hasFavorite(String sourceId) throws BusinessException;

    /**
     * 根据文档来源list判断是否被收藏过，返回一组是否被收藏过的布尔值
     *
     * @param sourceId 文档来源id
     * @throws BusinessException
     */
    List<Boolean>  hasFavoriteByIds(List<String> sourceId) throws BusinessException;

    /**
     * 取消收藏
     */
    Boolean favoriteCancel(Long favoriteId, Long userId) throws BusinessException;

    /**
     * 修改收藏
     *
     * @param favoriteId    收藏id
     * @param resourceId    文档id
     * @param favName       收藏名字
     * @param userId        用户ID
     * @param favoriteType  收藏类型
     * @param parentId      父id
     * @param isShared      是否共享
     * @param sort          排序编号
     */
    public String updateDocFavorite(Long favoriteId, Long resourceId, String favName, Long userId, Integer favoriteType, Long parentId, boolean isShared, Integer sort)throws BusinessException;

}
