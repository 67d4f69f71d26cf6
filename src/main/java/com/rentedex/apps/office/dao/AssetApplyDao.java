/*
 * Declares persistence operations for AssetApplyPO records and their AssetHandleLogPO handle logs:
 * paged and id-based lookups, map-driven updates, log deletion by apply id, a summed log amount
 * for one apply and log type, and a condition-map query.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetHandleLogPO;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface AssetApplyDao {
    <T extends BasePO> void update(T po);

    List<AssetApplyPO> findBy(Map<String, Object> queryMap, String orderBy, FlipInfo fi);

    List<AssetApplyPO> findByIds(Collection<? extends Number> applyIds);

    AssetApplyPO getById(Long id);

    int updateBy(Map<String, Object> updateMap, Map<String, Object> condition);

    List<AssetHandleLogPO> findAssetHandleLogByApplyId(Long assetApplyId);

    int deleteHandleLogByApplyId(Long id);

    Long findRemindCountByApplyId(Long assetApplyId, Integer type);

    List<AssetApplyPO> findAssetInfoByUse(Map<String, Object> param);
}
