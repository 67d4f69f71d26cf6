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
    void saveDocAclByShareType(Long newDocId, String newShareType, Long docLibId, Byte aclType, Long userId, Potent potent, double version);

    /**
     * 根据文档id获取文档权限
     */
    DocAcl getDocAclByDocId(Long docId, Long entranceId, boolean caseinferiors) throws BusinessException;
    DocAcl getDocAclWithEntrance(Long docId, Long entranceId, EntranceTypeEnum entranceType) throws BusinessException;

    DocAcl getDocAclWithoutEntrance(DocResourcePO docResource, Long userId) throws BusinessException;
    /**
     * This overload takes the document library as an argument in addition to the id, entrance id
     * and entrance type of the three-argument version.
     */
    DocAcl getDocAclWithEntrance(Long docResId, Long entranceId, EntranceTypeEnum entranceType, DocLibPO docLib) throws BusinessException;
    /**
     * This overload takes a loaded DocResourcePO rather than an id, plus a list of ids.
     */
    DocAcl getDocAclWithEntrance(DocResourcePO docResource, Long entranceId, EntranceTypeEnum entranceType, DocLibPO docLib, List<Long> ids) throws BusinessException;
    String getCollOrEdocPotent(Long newEntranceId, EntranceTypeEnum newType) throws BusinessException;

    int getMinOrder();
    int getMaxOrder();

    /**
     * 判断逻辑路径是否公开到广场
     */
     boolean isOpenToSquareOfLogicPath(String docLibLogicPath);

    /**
     * The result is a Set, so each id appears at most once, even if the input repeats one.
     */
    Set<Long> openToSquareOfDoc(List<DocResourcePO> matchDocList);

    List<DocAcl> getDocAclBySquare(List<Long> openToSquareList);

    void updateCancelPublicByFolder(DocResourcePO drp);
}
