/*
 * Builds office-asset usage statistics for each department or each member, for paged display and
 * spreadsheet export, and lists the rows for individual applications. Each query first limits
 * itself to asset records in asset houses the current user administers, then works out which
 * departments or members to report on. It puts these ids into the caller's parameter map, runs the
 * DAO query, and turns the returned rows into AssetStcInfoVO objects. The caller's map is changed
 * along the way: assetInfoIds and entityIds are added, entityId is removed, and paging is done in
 * memory over the full result list.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.dao.AssetInfoDao;
import com.rentedex.apps.office.dao.AssetStcInfoDao;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.util.AutoStcSqlUtil;
import com.rentedex.apps.office.util.ExpXlsUtils;
import com.rentedex.apps.office.vo.AssetStcInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class AssetStcManagerImpl implements AssetStcManager {
	private static final Log log = LogFactory.getLog(AssetStcManagerImpl.class);
	/**
	 * These collaborators are set only through the setters below, and the query methods use them
	 * without null checks.
	 */
	private AssetStcInfoDao assetStcInfoDao;
	private OrgManager orgManager;
	private AssetHouseManager assetHouseManager;
	private AssetInfoDao assetInfoDao;
	private EnumManager enumManagerNew;

	public EnumManager getEnumManagerNew() {
		return enumManagerNew;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public AssetHouseManager getAssetHouseManager() {
		return assetHouseManager;
	}

	public void setAssetHouseManager(AssetHouseManager assetHouseManager) {
		this.assetHouseManager = assetHouseManager;
	}

	public AssetInfoDao getAssetInfoDao() {
		return assetInfoDao;
	}

	public void setAssetInfoDao(AssetInfoDao assetInfoDao) {
		this.assetInfoDao = assetInfoDao;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public AssetStcInfoDao getAssetStcInfoDao() {
		return assetStcInfoDao;
	}

	public void setAssetStcInfoDao(AssetStcInfoDao assetStcInfoDao) {
		this.assetStcInfoDao = assetStcInfoDao;
	}

	/**
	 * When assetTypes is missing or blank, fi is returned unchanged and no query runs.
	 */
	public FlipInfo findAssetInfoStc(FlipInfo fi, Map<String, Object> useMap) {
		if (useMap.get("assetTypes") != null
				&& Strings.isNotBlank(useMap.get("assetTypes").toString())) {
			// When assetTypes is present, queryType must be present too, because toString on a
			// missing value throws NullPointerException.
			String queryType = useMap.get("queryType").toString();

			List<Long> findyAssetInfoIds = findyAssetInfoIds();
			useMap.put("assetInfoIds", findyAssetInfoIds);
			String assetTypes = useMap.get("assetTypes").toString();
			// Reads the explicit entityId parameter if there is one, and may remove it from
			// useMap.
			List<Long> entityIds = getEntityIds(queryType, useMap);
			// An empty id list is left out of the map, so find receives no entityIds entry.
			if ((entityIds != null) && (entityIds.size() > 0)) {
				useMap.put("entityIds", entityIds);
			}
			List<LinkedHashMap<String, Object>> rows = assetStcInfoDao
					.find(useMap);
			// Puts back the values read before find, so getAssetVos uses them whatever find did to
			// the map.
			useMap.put("assetTypes", assetTypes);
			useMap.put("queryType", queryType);

			List<AssetStcInfoVO> assetVos = getAssetVos(entityIds, rows,
					useMap);
			// Cuts the complete VO list down to the page that fi describes.
			DBAgent.memoryPaging(assetVos, fi);
		}
		return fi;
	}

	/**
	 * Runs the same pipeline as findAssetInfoStc. For queryType "member" it writes a grouped
	 * workbook straight to the HTTP response and returns null; otherwise it returns a DataRecord
	 * with one row per VO. A blank assetTypes gives an empty DataRecord.
	 */
	public DataRecord expEXLS(Map<String, Object> useMap) {
		DataRecord dr = new DataRecord();
		
		// Reads assetTypes through toString before the null check below, so a missing assetTypes
		// throws here.
		Map<String, List<String>> assetTypeList = getAssetTypeList(useMap);
		String queryType = useMap.get("queryType").toString();
		if (useMap.get("assetTypes") != null
				&& Strings.isNotBlank(useMap.get("assetTypes").toString())) {
			List<Long> findyAssetInfoIds = findyAssetInfoIds();
			useMap.put("assetInfoIds", findyAssetInfoIds);
			String assetTypes = useMap.get("assetTypes").toString();
			List<Long> entityIds = getEntityIds(queryType, useMap);
			if ((entityIds != null) && (entityIds.size() > 0)) {
				useMap.put("entityIds", entityIds);
			}
			List<LinkedHashMap<String, Object>> rows = assetStcInfoDao
					.find(useMap);

			useMap.put("assetTypes", assetTypes);
			useMap.put("queryType", queryType);

			List<AssetStcInfoVO> assetVos = getAssetVos(entityIds, rows,
					useMap);
			dr.setTitle("办公设备统计");
			dr.setSheetName("sheet1");
			// As getAssetTypeList fills them, "keys" holds the localized header labels and
			// "values" holds the x<type>type count keys, both in the same order.
			List<String> keys = assetTypeList.get("keys");
			List<String> values = assetTypeList.get("values");
			
			
			//导出成2格式
			if("member".equals(queryType)){
				// The header is two fixed columns followed by one label per asset type. Body rows
				// are grouped by department id through getMap.
				HSSFWorkbook wb = new HSSFWorkbook();
				List<String> items = new ArrayList<String>();
				items.add("使用部门");
				items.add("使用人");
				items.addAll(keys);
				ExpXlsUtils.createXls_headOne(wb, items, "办公设备统计");
				Map<Long,List<AssetStcInfoVO>> map = getMap(assetVos);
				ExpXlsUtils.createXsl_body_style2ByAsset(wb, map, values,4);
				ExpXlsUtils.downExcalFile("办公设备统计.xls", wb, AppContext.getRawResponse());
				// Returns null because the workbook has already been written to the raw response.
				return null;
			}
			//默认格式1	
			String[] columnName = new String[keys.size() + 1];
			// Column 0 is the department, with width 30; each asset-type column has width 20. For
			// example, two selected types give arrays of length 3.
			columnName[0] = "使用部门";

			short[] columnWith = new short[keys.size() + 1];
			columnWith[0] = 30;

			for (int i = 0; i < keys.size(); i++) {
				columnName[(i + 1)] = keys.get(i);
				columnWith[(i + 1)] = 20;
			}

			dr.setColumnName(columnName);
			dr.setColumnWith(columnWith);

			for (AssetStcInfoVO assetStcInfoVO : assetVos) {
				DataRow row = new DataRow();

				row.addDataCell(assetStcInfoVO.getDepartMentName(), 1);
				// Cells follow the order of values, which matches the header order. A VO with no
				// count map, or with no entry for a key, gets "0".
				for (String valus : values) {
					Map<String, Object> assetCountMap = assetStcInfoVO
							.getAssetCountMap();
					if (assetCountMap != null) {
						Object object = assetCountMap.get(valus);
						row.addDataCell(object != null ? object.toString()
								: "0", 1);
					} else {
						row.addDataCell("0", 1);
					}
				}

				dr.addDataRow(new DataRow[] { row });
			}

			return dr;
		}
		return dr;
	}

	/**
	 * Lists one row per application. The rows are limited to the permitted asset records but are
	 * not expanded to all departments or members, and are paged in memory.
	 */
	public FlipInfo findByApply(FlipInfo fi, Map<String, Object> useMap) {
		List<Long> findyAssetInfoIds = findyAssetInfoIds();
		useMap.put("assetInfoIds", findyAssetInfoIds);

		List<LinkedHashMap<String, Object>> findByApply = assetStcInfoDao
				.findByApply(useMap);
		List<AssetStcInfoVO> assetStcByApp = getAssetStcByApp(findByApply);
		DBAgent.memoryPaging(assetStcByApp, fi);
		return fi;
	}

	/**
	 * Maps each DAO row to a VO and resolves the department and member names through orgManager.
	 */
	private List<AssetStcInfoVO> getAssetStcByApp(
			List<LinkedHashMap<String, Object>> datas) {
		List<AssetStcInfoVO> assetStcInfoVOs = new ArrayList<AssetStcInfoVO>();

		for (LinkedHashMap<String, Object> value : datas) {
			String departMentName = "";
			String memberName = "";
			String assetNum = AutoStcSqlUtil.getValueByMap(value,
					"asset_num");
			String assetName = AutoStcSqlUtil.getValueByMap(value,
					"asset_name");
			String assetBrand = AutoStcSqlUtil.getValueByMap(value,
					"asset_brand");
			String assetModel = AutoStcSqlUtil.getValueByMap(value,
					"asset_model");
			String assetDesc = AutoStcSqlUtil.getValueByMap(value,
					"asset_desc");
			String applyNum = "";
			String amount0 = AutoStcSqlUtil.getValueByMap(value, 0,
					"amount0", "string");
			String amount1 = AutoStcSqlUtil.getValueByMap(value, 0,
					"amount1", "string");

			// The quantity is amount0 minus amount1; for example, 5 and 2 give "3".
			// Integer.parseInt throws on text that is not an integer.
			applyNum = String
					.valueOf(Integer.parseInt(amount0)
							- Integer.parseInt(amount1));

			// A non-null apply_date must be a java.util.Date, because of the cast.
			String applyDate = value.get("apply_date") != null ? DateUtil
					.format((Date) value.get("apply_date"),
							"yyyy-MM-dd HH:mm:ss") : "";
			String deptId = AutoStcSqlUtil.getValueByMap(value, 0,
					"apply_dept", "string");
			String memberId = AutoStcSqlUtil.getValueByMap(value, 0,
					"apply_user", "string");

			if (Strings.isNotBlank(deptId)) {
				departMentName = getDepartMentName(Long.valueOf(deptId));
			}

			if (Strings.isNotBlank(memberId)) {
				V3xOrgMember memberById = null;
				// A failed member lookup is logged and leaves the member name empty.
				try {
					memberById = this.orgManager.getMemberById(Long
							.valueOf(memberId));
				} catch (Exception e) {
					log.error("", e);
				}
				memberName = memberById != null ? memberById.getName() : "";
			}

			AssetStcInfoVO assetStcInfoVO = new AssetStcInfoVO();
			assetStcInfoVO.setDepartMentName(departMentName);
			assetStcInfoVO.setMemberName(memberName);
			assetStcInfoVO.setApplyDate(applyDate);
			assetStcInfoVO.setAssetDesc(assetDesc);
			assetStcInfoVO.setAssetPP(assetBrand);
			assetStcInfoVO.setAssetXH(assetModel);
			assetStcInfoVO.setAssetNum(assetNum);
			assetStcInfoVO.setAssetName(assetName);
			// This second setAssetNum call replaces the asset_num value set above, so the VO
			// carries applyNum.
			assetStcInfoVO.setAssetNum(applyNum);
			assetStcInfoVOs.add(assetStcInfoVO);
		}

		return assetStcInfoVOs;
	}

	/**
	 * Builds one VO per DAO row, then appends a VO with no counts for each requested entity that
	 * had no row. This applies only when assetTypes is non-blank; otherwise the result is empty.
	 */
	private List<AssetStcInfoVO> getAssetVos(List<Long> entityIds,
			List<LinkedHashMap<String, Object>> datas,
			Map<String, Object> useMap) {
		List<AssetStcInfoVO> assetStcInfoVOs = new ArrayList<AssetStcInfoVO>();
		String queryType = useMap.get("queryType").toString();

		// Each requested entity id starts with a VO holding only its names. entityIds must not be
		// null, and getEntityIds never returns null.
		Map<Long, AssetStcInfoVO> map = new HashMap<Long, AssetStcInfoVO>();
		for (Long entityId : entityIds) {
			map.put(entityId, getAssetStcInfoByType(entityId, queryType));
		}

		if (useMap.get("assetTypes") != null
				&& Strings.isNotBlank(useMap.get("assetTypes").toString())) {
			String assetTypes = useMap.get("assetTypes").toString();
			for (LinkedHashMap<String, Object> value : datas) {
				Long entityId = Long.valueOf(0L);
				Long deptId = Long.valueOf(0L);

				String applyEntityStr = "";
				String deptIdStr = "";
				// In member mode the row's apply_user identifies the entity and apply_dept gives
				// its department. Otherwise apply_dept is the entity itself.
				if ("member".equals(queryType)) {
					applyEntityStr = AutoStcSqlUtil.getValueByMap(value, 0,
							"apply_user", "String");
					deptIdStr = AutoStcSqlUtil.getValueByMap(value, 0,
							"apply_dept", "String");
				} else {
					applyEntityStr = AutoStcSqlUtil.getValueByMap(value, 0,
							"apply_dept", "String");
				}
				// A blank id leaves entityId at 0, which gets a VO of its own.
				if (Strings.isNotBlank(applyEntityStr)) {
					entityId = Long.valueOf(applyEntityStr);
				}
				if (Strings.isNotBlank(deptIdStr)) {
					deptId = Long.valueOf(deptIdStr);
				}

				// Reuses the pre-built VO, or builds one for an id outside the list. Removing the
				// entry means the map ends up holding only entities that have no rows. A second
				// row for the same entity therefore gets a fresh VO.
				AssetStcInfoVO assetStcInfoVO = map.get(entityId);
				if (assetStcInfoVO == null) {
					assetStcInfoVO = getAssetStcInfoByType(entityId, queryType);
				}
				map.remove(entityId);

				// For each type t, the count is the value under x<t>type minus the value under
				// x<t>type_1, each parsed as a double and truncated. For example, "12.0" and "3.0"
				// give 9.
				String[] split = assetTypes.split(",");
				List<Map<String, Object>> assetTypeList = new ArrayList<Map<String, Object>>();
				Map<String, Object> typeMap = new HashMap<String, Object>();
				for (String type : split) {
					String keys = new StringBuilder("x").append(type)
							.append("type").toString();
					int value1 = Double.valueOf(
							AutoStcSqlUtil.getValueByMap(value, 0, keys,
									"String")).intValue();
					int value2 = Double
							.valueOf(
									AutoStcSqlUtil
											.getValueByMap(
													value,
													0,
													new StringBuilder(
															String.valueOf(keys))
															.append("_1")
															.toString(),
													"String")).intValue();
					typeMap.put(keys, Integer.valueOf(value1 - value2));
				}
				// Member mode takes the department from the row, replacing the one
				// getAssetStcInfoByType found from the member.
				if ("member".equals(queryType)) {
					assetStcInfoVO.setDepartMentId(deptId);
					assetStcInfoVO.setDepartMentName(getDepartMentName(deptId));
				}
				assetTypeList.add(typeMap);
				assetStcInfoVO.setAssetCountMap(typeMap);
				// assetCount is a JSON array whose only element is typeMap.
				assetStcInfoVO.setAssetCount(JSONUtil
						.toJSONString(assetTypeList));
				assetStcInfoVOs.add(assetStcInfoVO);
			}

			// Entities without rows come last, with an empty assetCount and no count map, which
			// expEXLS shows as zeros.
			assetStcInfoVOs.addAll(map.values());

			return assetStcInfoVOs;
		}

		return assetStcInfoVOs;
	}

	/**
	 * Fills in the member or department id and name. Any exception from orgManager is swallowed,
	 * so the returned VO may be only partly filled.
	 */
	private AssetStcInfoVO getAssetStcInfoByType(Long entityId, String type) {
		AssetStcInfoVO assetStcInfoVO = new AssetStcInfoVO();
		try {
			String entityName = "";
			if ("member".equals(type)) {
				V3xOrgMember member = this.orgManager.getMemberById(entityId);
				entityName = member != null ? member.getName() : "";
				assetStcInfoVO.setMemberId(entityId);
				assetStcInfoVO.setMemberName(entityName);
				V3xOrgDepartment deptByMember = getDeptByMember(entityId);
				if (deptByMember != null) {
					assetStcInfoVO.setDepartMentId(deptByMember.getId());
					assetStcInfoVO.setDepartMentName(deptByMember.getName());
				}
			} else {
				V3xOrgDepartment departMent = this.orgManager
						.getDepartmentById(entityId);
				entityName = departMent != null ? departMent.getName() : "";
				assetStcInfoVO.setDepartMentId(entityId);
				assetStcInfoVO.setDepartMentName(entityName);
			}

			assetStcInfoVO.setAssetCount("");
		} catch (Exception e) {
		}

		return assetStcInfoVO;
	}

	/**
	 * An explicit entityId parameter in the form "name|id,name|id" is used on its own. For
	 * example, "a|12,b|34" gives [12, 34]. The parameter is then removed from params. Without that
	 * parameter, every member or every department of the current account is returned.
	 */
	private List<Long> getEntityIds(String type, Map<String, Object> params) {
		List<Long> entityIds = new ArrayList<Long>();
		try {
			if (params.get("entityId") != null) {
				String entityIdStr = params.get("entityId").toString();
				if (Strings.isNotBlank(entityIdStr)) {
					String[] split = entityIdStr.split(",");
					for (String str : split) {
						// "[|]" matches a literal pipe, and the part after the first pipe is taken
						// as the id.
						String[] split2 = str.split("[|]");
						if (split2.length > 0) {
							entityIds.add(Long.valueOf(split2[1]));
						}
					}
				}
				params.remove("entityId");
				return entityIds;
			}

			if ("member".equals(type)) {
				List<V3xOrgMember> allMembers = this.orgManager
						.getAllMembers(AppContext.currentAccountId());
				for (V3xOrgMember member : allMembers) {
					entityIds.add(member.getId());
				}
			} else {
				List<V3xOrgDepartment> allDepartments = this.orgManager
						.getAllDepartments(AppContext.currentAccountId());
				for (V3xOrgDepartment departMent : allDepartments)
					entityIds.add(departMent.getId());
			}
		} catch (Exception e) {
		}

		return entityIds;
	}

	/**
	 * Returns the member's main department when the member belongs to the current account, or when
	 * there is no current account. Otherwise it looks through the member's concurrent posts in the
	 * current account. Any failure gives null.
	 */
	private V3xOrgDepartment getDeptByMember(Long memberId) {
		V3xOrgDepartment departMent = null;
		try {
			Long deptId = null;
			V3xOrgMember member = this.orgManager.getMemberById(memberId);
			if (member != null) {
				Long accountId = AppContext.currentAccountId();
				if ((accountId == null)
						|| (member.getOrgAccountId().equals(accountId))) {
					deptId = member.getOrgDepartmentId();
				} else {
					Map<Long, List<ConcurrentPost>> map = this.orgManager
							.getConcurentPostsByMemberId(accountId,
									member.getId());

					if ((map != null) && (!map.isEmpty())) {
						Long depId = null;
						// Only the first department key of the concurrent-post map is considered.
						depId = map.keySet().iterator().next();
						List<ConcurrentPost> list = map.get(depId);
						if ((list != null) && (!list.isEmpty())) {
							// Missing ids are replaced by 0 so the equals checks below cannot
							// throw on null.
							Long zero = Long.valueOf(0L);
							for (ConcurrentPost p : list) {
								Long orgAccountId = p.getOrgAccountId() == null ? zero
										: p.getOrgAccountId();

								Long orgDepId = p.getCntDepId() == null ? zero
										: p.getCntDepId();

								Long orgMemberId = p.getMemberId() == null ? zero
										: p.getMemberId();

								Long mId = member.getId() == null ? zero
										: member.getId();

								if ((orgAccountId.equals(accountId))
										&& (orgDepId
												.equals(depId == null ? zero
														: depId))
										&& (orgMemberId.equals(mId))) {
									deptId = orgDepId;
									break;
								}
							}
						}
					}
				}
				if (deptId != null) {
					departMent = this.orgManager.getDepartmentById(deptId);
				}
			}
		} catch (Exception e) {
		}
		return departMent;
	}

	/**
	 * Returns an empty string when the department is not found or the lookup throws.
	 */
	private String getDepartMentName(Long id) {
		String dName = "";
		try {
			V3xOrgDepartment dept = this.orgManager.getDepartmentById(id);
			dName = dept != null ? dept.getName() : "";
		} catch (Exception e) {
		}
		return dName;
	}

	/**
	 * Collects the ids of asset records in the asset houses the current user administers. The
	 * result is never empty: -1 is used when there are no houses or no records.
	 */
	private List<Long> findyAssetInfoIds() {
		List<Long> findAdminHasAclByUser = this.assetHouseManager
				.findAdminHasAclByUser(AppContext.currentUserId());
		if (findAdminHasAclByUser.isEmpty()) {
			// Adds to the list returned by findAdminHasAclByUser, so that list must be mutable.
			findAdminHasAclByUser.add(Long.valueOf(-1L));
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("assetHouseId", findAdminHasAclByUser);
		List<AssetInfoPO> findBy = this.assetInfoDao.findBy(params);
		List<Long> ids = new ArrayList<Long>();
		for (AssetInfoPO assetInfoPO : findBy) {
			ids.add(assetInfoPO.getId());
		}
		if (ids.isEmpty()) {
			ids.add(Long.valueOf(-1L));
		}
		return ids;
	}

	/**
	 * Picks the enum items whose output switch is 1 and whose value appears in assetTypes, in enum
	 * order rather than request order. For each one it records the localized label and the
	 * x<value>type key. If the enum lookup fails, the failure is logged and both lists stay empty.
	 */
	private Map<String, List<String>> getAssetTypeList(
			Map<String, Object> params) {
		List<CtpEnumItem> enumItems = new ArrayList<CtpEnumItem>();
		Map<String, List<String>> reurnMap = new HashMap<String, List<String>>();
		try {
			enumItems = this.enumManagerNew
					.getEnumItemByProCode(EnumNameEnum.office_asset_type);
		} catch (BusinessException e) {
			log.error("", e);
		}
		List<String> assetTypeKeys = new ArrayList<String>();

		String assetTypes = params.get("assetTypes").toString();
		String[] split = assetTypes.split(",");
		List<String> assetTypeValues = new ArrayList<String>();
		for (CtpEnumItem item : enumItems) {
			if (item.getOutputSwitch().intValue() == 1) {
				for (String type : split) {
					if (type.equals(item.getEnumvalue())) {
						assetTypeValues.add(ResourceUtil.getString(item
								.getShowvalue()));
						String keys = new StringBuilder("x").append(type)
								.append("type").toString();
						assetTypeKeys.add(keys);
					}
				}
			}
		}
		// The "keys" entry holds the labels and the "values" entry holds the count keys.
		reurnMap.put("keys", assetTypeValues);
		reurnMap.put("values", assetTypeKeys);
		return reurnMap;
	}
	
	/**
	 * 转化为 map
	 */
	@SuppressWarnings("unchecked")
	private Map<Long,List<AssetStcInfoVO>> getMap(List<AssetStcInfoVO> asserStcInfoVOs){
		// LinkedMap keeps departments in the order they first appear in the VO list, so the
		// workbook groups come out in that order.
		Map<Long,List<AssetStcInfoVO>> map = new LinkedMap();
		List<AssetStcInfoVO> list = null;
		for (AssetStcInfoVO assetStcInfoVO : asserStcInfoVOs) {
			list = map.get(assetStcInfoVO.getDepartMentId());
			if(list==null) list = new ArrayList<AssetStcInfoVO>();
			list.add(assetStcInfoVO);
			map.put(assetStcInfoVO.getDepartMentId(), list);
		}
		return map;
	}
}
