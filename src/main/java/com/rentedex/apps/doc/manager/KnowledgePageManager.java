package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocForumPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.vo.DocCollectVO;
import com.rentedex.apps.doc.vo.DocLearnVO;
import com.rentedex.apps.doc.vo.DocLearningVO;
import com.rentedex.apps.doc.vo.DocPotentTreeVO;
import com.rentedex.apps.doc.vo.DocReadVO;
import com.rentedex.apps.doc.vo.KnowledgeLinkVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Page and portal operations: sharing to square, borrowing, collections, forums, recommendations
 * and the portal lists.
 */
public interface KnowledgePageManager {

    /**
     * 文档共享权限
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    DocAcl getDocToSquarePotent(Map<String, Object> params) throws BusinessException;

    /**
     * 是否已经发布到square
     *
     * @param docId
     * @return
     * @throws BusinessException
     */
    boolean openDocToSquare(Long docId, String shareType) throws BusinessException;

    /**
     * Map-based overload; the other updateDocToSquare takes each field as its own argument.
     */
    boolean updateDocToSquare(Map<String, Object> params) throws BusinessException;

    /**更新共享文档信息。
     * @param docId
     * @param userId
     * @param userType
     * @param shareTypes
     * @param isList
     * @return
     */
    boolean updateDocToSquare(Long docId, Long userId, String userType, String shareTypes, String isList) throws BusinessException;

    /**
     * Withdraws a public share by document id.
     */
    boolean updateCancelPublic(Long docId) throws BusinessException;

    /**
     * 是否有结果需要显示
     *
     * @param params
     * @return
     */
    boolean isForums(Map<String, Object> params);

    List<DocPotentTreeVO> getPersonalShareTree(List<Long> userIds, Long currtUserId, boolean isListAcl);

    int updateStatus(Map<String, Object> params) throws BusinessException;

    FlipInfo findPersonalBorrow(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

    Map<String, Object> getPersonalStatus(Long userId, Long deptId, Long postId, Long unitId) throws BusinessException;

    /**通过ID删除文档。
     *
     * @param params docId ID  和folderId  文件夹ID 和旧版本告警提醒(warnSet)
     * @throws BusinessException
     */
    void deleteDocumentById(Map<String, Object> params) throws BusinessException;

    /**
     * These paged queries take a raw Map of conditions and return the filled FlipInfo page.
     */
    FlipInfo getAlertLatests(FlipInfo flipInfo, Map params);

    FlipInfo getCollects(FlipInfo flipInfo, Map params);

    List<DocCollectVO> getCollectsForPortal(Map<String, String> condition);

    FlipInfo getDocOrgPush(FlipInfo flipInfo, Map params) throws BusinessException;

    FlipInfo getDocRecommend(FlipInfo flipInfo, Map params) throws BusinessException;

    FlipInfo getDocForum(FlipInfo flipInfo, Map params) throws BusinessException;

    FlipInfo getDocCollect(FlipInfo flipInfo, Map params) throws BusinessException;

    //门户部分 最新阅读，最多学习,热门共享
    List<DocReadVO> getDocLatestRead(String curUserId, Integer size) throws BusinessException;

    /**
     * curUserId and size work as in getDocLatestRead.
     */
    List<DocLearnVO> getDocLearn(String curUserId, Integer size) throws BusinessException;

    List<KnowledgeLinkVO> selectKnowledgeLink(String curUserId, Integer size) throws BusinessException;

    // 借阅申请
    Long applyDocBorrow(Map<String, String> params) throws BusinessException;

    //公告宣传
    List<DocLearningVO> getAccountPropaganda(Map params);

    public String getPotentModelUsers(long docResId, boolean isGroupRes);

    /**
     * Returns the forum record that was saved.
     */
    DocForumPO insertForums(Map<String, Object> params) throws BusinessException;

    /**
     * 删除发帖记录列表。
     *
     * @param params key idList：发帖记录ID数组
     * @return
     */
    int delForum(Map<String, Object> params);

    /**
     * 共享借阅申请
     *
     * @param acitonUserId
     * @param docResourceId
     * @param strUserInfo
     * @param description    借阅描述
     */
    Long applyDocBorrow(Long acitonUserId, Long docResourceId, String strUserInfo, String description) throws BusinessException;

    /**
     * 获取文档资源(包含所有类型)
     *
     * @param docId
     * @return
     */
    DocResourcePO getDocDocResourceById(Long docId);

    /**判断是否需要创建个人文档。
     *
     * @param params key accountId 单位ID  boolean : true isSystemOrSecAdmin 是否管理员角色
     * @return true 需要创建
     */
    boolean isSetAcl(Map<String, Object> params);
}
