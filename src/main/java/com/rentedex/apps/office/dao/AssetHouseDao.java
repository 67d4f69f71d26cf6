/*
 * Declares storage of AssetHousePO records and of the AssetHouseScopePO rows tied to each house.
 * It covers lookup by id or conditions, paged listing, saving a house together with its scope from
 * a view object, bulk delete, and updates by id.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetHouseScopePO;
import com.rentedex.apps.office.vo.AssetHouseVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface AssetHouseDao {
    //根据id查找
    AssetHousePO findAssetHouseById(Long id);

    //根据条件分页查找
    List<AssetHousePO> findAssetHouse(FlipInfo flipInfo, Map<String, Object> params);

    //根据资产库id查找管理员和领用范围表的信息
    List<AssetHouseScopePO> findAssetHouseScope(Long assetHouseId);

    AssetHousePO getById(Long id);

    //保存更新对象
    void saveOrUpdate(AssetHouseVO vo);

    //通过用户的组织信息查询所有可用资产库的信息
    List<Map<String,Object>> findUsedHouseNameByUser(Long orgId);

    int deleteByIds(List<Long> ids);

    void updateById(Map<String, Object> param, Long id);

    List<AssetHousePO> findBy(Map<String, Object> cond);
}
