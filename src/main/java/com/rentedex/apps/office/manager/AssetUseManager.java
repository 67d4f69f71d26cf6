/*
 * Declares operations for asset use applications. It covers paged listings of applications, items
 * to audit and handle, and the user's own assets, plus a selection tree and tab list. It also
 * covers saving, updating, auditing, revoking and deleting applications, and a check on whether an
 * application has a given state. Most operations take a loose parameter map, and listings fill and
 * return the FlipInfo they receive. It also provides the asset type enum, asset queries, import
 * and export.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.dao.AssetInfoDao;
import com.rentedex.apps.office.vo.AssetUseImpVO;
import com.rentedex.apps.office.vo.AssetUseVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public abstract interface AssetUseManager {
	public abstract FlipInfo findApplyList(FlipInfo flipInfo,
			Map<String, Object> params);

	public abstract FlipInfo findAuditList(FlipInfo flipInfo,
			Map<String, Object> params);

	public abstract FlipInfo findHandleList(FlipInfo flipInfo,
			Map<String, Object> params);

	public abstract FlipInfo findMyAssetList(FlipInfo flipInfo,
			Map<String, Object> params);

	/**
	 * Only this method and no other declared here lists BusinessException in its throws clause.
	 */
	public abstract List<Map<String, Object>> findSelectTree(
			Map<String, Object> params) throws BusinessException;

	public abstract FlipInfo findSelectTabList(FlipInfo flipInfo,
			Map<String, Object> params);

	public abstract Boolean isApplyHasState(Map<String, Object> params);

	public abstract void deleteAudit(Map<String, Object> params);

	public abstract AssetUseVO getUseApplyVoById(Long id);

	/**
	 * Whether the user is an asset administrator of the given account.
	 */
	public abstract boolean isAssetAdmin(Long userId, Long accountId);

	public abstract Map<String, Object> saveApply(Map<String, Object> params);

	public abstract Map<String, Object> saveDLendApply(
			Map<String, Object> params);

	public abstract Map<String, Object> updateLendApply(
			Map<String, Object> params);

	public abstract Map<String, Object> updateRemindApply(
			Map<String, Object> params);

	public abstract Integer assetAudit(Map<String, Object> params);

	public abstract Map<String, Object> revokeApplyByIds(
			Map<String, Object> params);

	public abstract Map<String, Object> deleteApplyByIds(
			Map<String, Object> params);

	public abstract Map<String, String> getAssetTypeEnum();

	public abstract FlipInfo assetInfoQuery(FlipInfo flipInfo,
			Map<String, Object> params);

	public abstract void impAssetUseInfo(List<AssetUseImpVO> impVOs);

	public abstract void exportAssetUseInfo(Map<String, Object> params);

	/**
	 * Exposes the asset DAO, so callers can query asset records directly.
	 */
	public abstract AssetInfoDao getAssetInfoDao();
}
