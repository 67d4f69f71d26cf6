/*
 * Contract for asset houses: saving and soft-deleting them, name clash checks, paged lists, and
 * lookups of which houses an administrator manages and a user is scoped to use, returned as ids or
 * value/text maps. Some results carry special values: isUniqName gives null when the name is free,
 * and checkHouseManager gives a member id, "notAdmin" or null.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.vo.AssetHouseVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface AssetHouseManager {
	
	public void save(AssetHouseVO assetHouseVO);
	
	public AssetHouseVO preNew();
	
	public AssetHousePO isUniqName(AssetHouseVO assetHouseVO);
	
	public FlipInfo findAssetHouse(FlipInfo flipInfo,Map<String, Object> params);

	public void deleteByIds(String assetHouseId);

	public FlipInfo listAssetManager(FlipInfo fi,Map<String, Object> map);
	
	public AssetHousePO findById(Long assetId);
	
	public List<Long> findHouseOfCurUser();
	
	public List<AssetInfoPO> findAssetInfoOfHouse(String houseId);
	
	public List<Long> findAdminHasAclByUser(Long adminUserId);

	public List<Long> findHasAclByUser(Long userId);
	
	public List<Map<String,Object>> findAdminHasAclByUserToMap(Long adminUserId);
	
	/**
	 * 检查仓库的管理员，返回不是资产管理员的人员id，当前用户不是该仓库管理员时返回"notAdmin"
	 */
	public String checkHouseManager(String managerId,String assetInfoId);
	
	public List<Map<String,Object>> findHasAclByUserToMap(Long userId);
	
	public List<AssetHousePO> findOfSelf();
	
	/**
	 * 找出管理员管理且使用者有权使用的公共仓库id
	 */
	public List<Long> findAdmin2UseAclByUserToMap(Long adminUserId,Long userId);
}
