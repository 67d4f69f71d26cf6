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
    boolean openDocToSquare(Long docId, String type) throws BusinessException;

    /**
     * Map-based overload; the other updateDocToSquare takes each field as its own argument.
     */
    boolean updateDocToSquare(Map<String, Object> params) throws BusinessException;

    /**更新共享文档信息。
     * @param docId
     * @param docLibId
     * @param docComment
     * @param docCreator
     * @param isRecommend
     * @return
     */
    boolean updateDocToSquare(Long docId, Long docLibId, String docComment, String docCreator, String isRecommend) throws BusinessException;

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

    /**
     * The caller decides the admin role and passes it in as isSystemOrSecAdmin.
     */
    List<DocPotentTreeVO> getPersonalShareTree(List<Long> docLibIds, Long accountId, boolean isSystemOrSecAdmin);

    int updateStatus(Map<String, Object> params) throws BusinessException;

    FlipInfo findPersonalBorrow(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

    /**
     * Status of one document for a given user, library and borrow id.
     */
    Map<String, Object> getPersonalStatus(Long docId, Long userId, Long docLibId, Long borrowId) throws BusinessException;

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
    List<DocReadVO> getDocLatestRead(String type, Integer size) throws BusinessException;

    /**
     * type and size work as in getDocLatestRead.
     */
    List<DocLearnVO> getDocLearn(String type, Integer size) throws BusinessException;

    List<KnowledgeLinkVO> selectKnowledgeLink(String type, Integer size) throws BusinessException;

    // 借阅申请
    Long applyDocBorrow(Map<String, String> params) throws BusinessException;

    //公告宣传
    List<DocLearningVO> getAccountPropaganda(Map params);

    /**
     * Users come back as one string for the account; adminRole is supplied by the caller.
     */
    public String getPotentModelUsers(long accountId, boolean adminRole);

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
     * @param docId
     * @param memberId
     * @param type    借阅类型0：中文版  1 : 英文版 (0|1）
     * @param desc    借阅描述
     */
    Long applyDocBorrow(Long docId, Long memberId, String type, String desc) throws BusinessException;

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
