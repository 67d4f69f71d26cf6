/*
 * Declares saving AssetAuditPO records and finding or deleting them by their apply id.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AssetAuditPO;
import com.rentedex.ctp.common.po.BasePO;

import java.util.List;

public interface AssetAuditDao {
    <T extends BasePO> T save(T po);

    List<AssetAuditPO> findByApplyId(Long id);

    int deleteByApplyId(Long id);
}
