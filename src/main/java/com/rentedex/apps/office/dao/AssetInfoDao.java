/*
 * Declares storage operations for AssetInfoPO records: paged listing, single and batch saves, and
 * deletes by ids or by object. It also covers lookups by id, ids, asset number or condition map,
 * condition-based updates, and an id-and-number lookup for many asset numbers.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface AssetInfoDao {
    List<AssetInfoPO> listAssetInfo(Map<String,Object> params, FlipInfo fi);


    void save(AssetInfoPO po);

    void deleteByIds(List<Long> ids);

    AssetInfoPO getById(Long assetId);

    AssetInfoPO getByNum(String assetNum);

    List<AssetInfoPO> findByIds(Collection<Long> ids);

     List<AssetInfoPO> saveList(List<AssetInfoPO> assetInfos);

    List<AssetInfoPO> findBy(Map<String, Object> condition);

    void deleteByObj(AssetInfoPO assetInfo);

    void updateById(Map<String, Object> updateParam, Map<String, Object> condition);

    List<Object[]> findByAssetNum(Collection<String> nums);
}
