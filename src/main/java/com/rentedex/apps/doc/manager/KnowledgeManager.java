package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.enums.IntegralTypeEnums;
import com.rentedex.apps.doc.po.DocRankingPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.vo.DocPersonBorrowVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Knowledge ranking and integral levels, doc folders and locations, sharing to common docs,
 * grades, recommendations and borrow lists.
 */
public interface KnowledgeManager {

    /**
     * 知识库积分排名方法
     *
     * @param queryParam 页面查询条件
     * @return 排名列表
     * @throws BusinessException
     */
    FlipInfo findKnowledgeStatistics(Map<String, String> queryParam) throws BusinessException;

    List<DocResourcePO> findDocFolders(Long folderId) throws BusinessException;

    /**
     * 查询可新建文档的文档库数量
     * @param docLibId
     * @return
     * @throws BusinessException
     */
    int findCountOfMyDocLib(Long docLibId) throws BusinessException;

    /**
     * Fills and returns the page for the given FlipInfo; params is a raw Map holding the query
     * conditions.
     */
    FlipInfo findAllDocsByAjax(FlipInfo flipInfo, Map params) throws BusinessException;

    /**
     * Folders one level below the root of the member's personal library.
     */
    List<DocResourcePO> getFirstLevelFolder(Long userId) throws BusinessException;

    /**
     * Root folder of one user's personal documents.
     */
    DocResourcePO getMyDocRootFolder(Long userId) throws BusinessException;

    List<DocResourcePO> getAllFoldersWithoutAcl(String logicalPath) throws BusinessException;

    /**
     * 获取个人文档路径
     * @param logicalPath
     * @param isLink
     * @return
     */
    String getLocation(String logicalPath, boolean isLink);

    /**
     * 获取个人文档路径
     * @param logicalPath
     * @param isLink
     * @param isCheckAcl
     * @return
     */
    String getLocation(String logicalPath, boolean isLink, boolean isCheckAcl);

    DocResourcePO getMyDocResourceById(Long sourceId, Long userId) throws BusinessException;

    /**
     * 发布到共享文档
     *
     * @param params
     * @return
     */
    boolean sendToCommonDoc(Map<String, String> params);

    /**
     * 删除共享文档
     * @param params
     * @return
     */
    int deleteDoc(Map<String, String> params);

    /**
     * 根据积分类型给个人加积分
     * @param userId
     * @param unitId
     * @param docResourcesId
     * @param integralType
     * @throws BusinessException
     */
    void addIntegralByIntegralType(Long userId, Long unitId, Long docResourcesId, IntegralTypeEnums integralType) throws BusinessException;

    /**
     * 保存评分
     * @param params
     * @return
     * @throws BusinessException
     */
    Map<String, Object> saveDocGrade(Map<String, String> params) throws BusinessException;

    /**
     * 将文档保存到知识推荐中
     * @param params
     * @param userId
     */
    void saveDocRecommend(Map<String, String> params, Long userId) throws BusinessException;

    /**
     * 删除积分
     * @throws BusinessException
     */
    void deleteIntegral() throws BusinessException;

    /**
     * 删除积分等级
     * @param selects
     * @throws BusinessException
     */
    void deleteIntegralLevels(List<String> selects) throws BusinessException;

    /**
     * 保存积分等级
     * @param docRanking
     * @throws BusinessException
     */
    void saveIntegralLevel(DocRankingPO docRanking) throws BusinessException;

    /**
     * Counterpart of saveIntegralLevel for a level that already exists; both take the same
     * DocRankingPO.
     */
    void updateIntegralLevel(DocRankingPO docRanking) throws BusinessException;

    /**
     * 根据ID查询积分等级
     * @param id
     * @return
     */
    DocRankingPO getDocRankingById(Long id) throws BusinessException;

    /**
     * 返回所有积分等级
     * @param flipInfo
     * @param params
     * @return
     */
    FlipInfo getAllDarenLevels(FlipInfo flipInfo, Map params) throws BusinessException;

    /**
     * 判断积分值是否重复
     * @return 返回重名的积分等级
     */
    String isIntegralCover(List<String> scoreList);

    //个人等级排名
    FlipInfo queryKnowledgeRankingByDateType(Map<String, String> params) throws BusinessException;

    /**
     * 获取文件夹位置，带标签
     * @param logicalPath
     * @return
     */
    String getLastFolderLocation(String logicalPath);

    /**
     * 根据用户ID查询借阅列表
     * @param rows
     * @return
     * @throws BusinessException
     */
    List<DocPersonBorrowVO> queryPersonBorrowListByUserId(Long userId,int rows) throws BusinessException;

    /**
     * 查询个人部门积分，和本企业积分排名
     * @param condition
     * @return 包含账号下用户积分排名列表和 具体某人某年某月积分情况
     * @throws BusinessException
     */
    public Map<String, Object> queryKnowledgeRankingForRank(Map<String, Object> condition) throws BusinessException;

    /**
     * 批量查询文件夹位置，文件夹在id路径通过","分隔
     * @param logicalPaths
     * @param isCheckAcl
     * @return
     */
    public List<String> getLocation(List<String> logicalPaths, boolean isLink, boolean isCheckAcl);
}
