/*
 * Declares the document access-control operations. They save a permission by share type and
 * resolve a user's DocAcl for a document, either by id or from a loaded resource, with or without
 * an entrance type. They also answer whether paths or documents are open to the square and report
 * order bounds.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Set;

public interface DocAclNewManager {
    /**
     * 按共享类型保存文档权限
     */
    void saveDocAclByShareType(Long userId, String userType, Long ownerId, Byte shareType, Long docId, Potent potent, double days);

    /**
     * 根据文档id获取文档权限
     */
    DocAcl getDocAclByDocId(Long docResourceId, Long userId, boolean entrance) throws BusinessException;
    /**
     * Same lookup as getDocAclByDocId, but the entrance is given as an EntranceTypeEnum value
     * instead of a boolean.
     */
    DocAcl getDocAclWithEntrance(Long docResourceId, Long userId, EntranceTypeEnum entranceType) throws BusinessException;

    /**
     * Takes an already loaded DocResourcePO rather than an id, and no entrance type.
     */
    DocAcl getDocAclWithoutEntrance(DocResourcePO docResource, Long userId) throws BusinessException;
    /**
     * This overload takes the document library as an argument in addition to the id, user id
     * and entrance type of the three-argument version.
     */
    DocAcl getDocAclWithEntrance(Long docResourceId, Long userId, EntranceTypeEnum entranceType, DocLibPO personalLib) throws BusinessException;
    /**
     * Widest variant: also receives a list of owner library ids alongside the personal library.
     */
    DocAcl getDocAclWithEntrance(DocResourcePO docResource, Long userId, EntranceTypeEnum entranceType, DocLibPO personalLib, List<Long> ownerLibs) throws BusinessException;
    /**
     * Returns the permission as a String.
     */
    String getCollOrEdocPotent(Long docId, EntranceTypeEnum entranceType) throws BusinessException;

    int getMinOrder();
    int getMaxOrder();

    /**
     * 判断逻辑路径是否公开到广场
     */
     boolean isOpenToSquareOfLogicPath(String docLibLogicPath);

    /**
     * Returns a Set of Long, so each id appears at most once even if the input list repeats
     * documents.
     */
    Set<Long> openToSquareOfDoc(List<DocResourcePO> matchDocList);

    List<DocAcl> getDocAclBySquare(List<Long> ids);

    /**
     * Takes a single folder resource rather than an id.
     */
    void updateCancelPublicByFolder(DocResourcePO drp);
}
