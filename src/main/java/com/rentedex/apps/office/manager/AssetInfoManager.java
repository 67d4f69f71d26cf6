package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * <p/>
 * 资产信息服务类
 * <p/>
 */
public interface AssetInfoManager {
	
	/**
	 * 查询资产仓库的信息
	 * @return
	 */
	public List<AssetHousePO> getAssetHouse();
	
	
	/**
	 * 查询资产
	 */
	public FlipInfo find(FlipInfo flipInfo,Map<String, Object> params);

	
	public List<Map<String,Object>> getAssetTypeTree(Map<String, Object> conditionMap);

	public void save(Map<String, Object> params);

	public List<CtpEnumItem> getAssetType();
	
	public String isUniqName(Map<String, Object> params);
	
	public void deleteByIds(List<String> assetIds);

	/**
	 * Export criteria come in the same params map used for queries.
	 */
	public void exportAssetInfo(Map<String, Object> params);

	/**
	 * 根据流程id获取正在使用的资产数据
	 * @param appIds
	 * @return
	 */
	public List<AssetApplyPO> findAssetInfoByUse(List<String> appIds);

	/**
	 * The rows of the Excel file uploaded with the request become assets; the result of each row goes
	 * into resultInfos. repeat says what a row whose asset number exists does: "1" skips it, "0"
	 * overwrites it.
	 */
	public List<AssetInfoPO> doImport(HttpServletRequest request, List<ImportInfoPO> resultInfos, String repeat);

	public AssetInfoPO findById(Long id);

	/**
	 * Asset types for the given house id, returned as maps.
	 */
	public List<Map<String, Object>> findAssetTypeByQuery(Long assetHouseId);
}
