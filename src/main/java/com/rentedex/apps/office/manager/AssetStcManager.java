/*
 * Contract for asset stock queries: a paged stock query and findByApply, both taking a FlipInfo
 * and a parameter map, plus expEXLS, which builds a DataRecord for Excel export.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

/**
 * 资产
 */
public interface AssetStcManager {

	/**
	 * 查询资产库存信息
	 * @param flipInfo
	 * @param params
	 * @return
	 */
	public FlipInfo findAssetInfoStc(FlipInfo flipInfo,Map<String, Object> params);


	public FlipInfo findByApply(FlipInfo flipInfo,Map<String, Object> params);

	public DataRecord expEXLS(Map<String, Object> params);
}
