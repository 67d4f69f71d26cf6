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

    /**
     * Folders of the one doc library given by its key.
     */
    List<DocResourcePO> findDocFolders(Long docLibPkid) throws BusinessException;

    /**
     * 查询可新建文档的文档库数量
     * @param userId
     * @return
     * @throws BusinessException
     */
    int findCountOfMyDocLib(Long userId) throws BusinessException;

    /**
     * Fills and returns the page for the given FlipInfo; params is a raw Map holding the query
     * conditions.
     */
    FlipInfo findAllDocsByAjax(FlipInfo flipInfo, Map params) throws BusinessException;

    /**
     * Folders one level below the root of the given library.
     */
    List<DocResourcePO> getFirstLevelFolder(Long libId) throws BusinessException;

    /**
     * Root folder of one user's personal documents.
     */
    DocResourcePO getMyDocRootFolder(Long userId) throws BusinessException;

    /**
     * All user ids come in as a single string, not a list.
     */
    List<DocResourcePO> getAllFoldersWithoutAcl(String userIds) throws BusinessException;

    /**
     * 获取个人文档路径
     * @param pkId
     * @param append_account_name
     * @return
     */
    String getLocation(String pkId, boolean append_account_name);

    /**
     * 获取个人文档路径
     * @param pkId
     * @param is_have_comma
     * @param append_account_name
     * @return
     */
    String getLocation(String pkId, boolean is_have_comma, boolean append_account_name);

    /**
     * Takes both the library id and the account id to find the personal doc resource.
     */
    DocResourcePO getMyDocResourceById(Long docLibId, Long accountId) throws BusinessException;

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
     * @param personId
     * @param objectId
     * @param docRankingId
     * @param integralTypeEnums
     * @throws BusinessException
     */
    void addIntegralByIntegralType(Long personId, Long objectId, Long docRankingId, IntegralTypeEnums integralTypeEnums) throws BusinessException;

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
    String isIntegralCover(List<String> names);

    //个人等级排名
    FlipInfo queryKnowledgeRankingByDateType(Map<String, String> params) throws BusinessException;

    /**
     * 获取文件夹位置，带标签
     * @param folderId
     * @return
     */
    String getLastFolderLocation(String folderId);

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
     * @param pkIds
     * @param append_account_name
     * @return
     */
    public List<String> getLocation(List<String> pkIds, boolean is_have_comma, boolean append_account_name);
}
