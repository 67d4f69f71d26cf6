/*
 * Computes vehicle-usage statistics grouped by car, department, driver or applying member, and
 * either pages them in memory or writes them into an Excel workbook. Each entry point first
 * resolves a list of car ids, stores it back into the shared params map, runs aggregate queries on
 * AutoStcInfoDao and merges the returned rows into AutoStcInfoVO objects. The car ids are either
 * explicit comma-separated ids or the cars the user administers, plus the cars the user may use
 * when not a car admin. Aggregate columns are bucketed by period: getTimeLength turns countType,
 * startTime and endTime into a bucket count, and each per-period column is read as its base name
 * plus a 0-based index. The params map is mutated along the way, so the order of puts and removes
 * before each DAO call decides which filters that call sees, while the detail lists for
 * applications, repairs and violations turn countType, startTime and index into date bounds
 * through getStartAndEndTime.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.dao.AutoApplyDao;
import com.rentedex.apps.office.dao.AutoIllegalDao;
import com.rentedex.apps.office.dao.AutoInfoDao;
import com.rentedex.apps.office.dao.AutoRepairDao;
import com.rentedex.apps.office.dao.AutoStcInfoDao;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoIllegalPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.AutoRepairPO;
import com.rentedex.apps.office.util.AutoStcSqlUtil;
import com.rentedex.apps.office.util.ExpXlsUtils;
import com.rentedex.apps.office.vo.AutoIllegalVO;
import com.rentedex.apps.office.vo.AutoRepairVO;
import com.rentedex.apps.office.vo.AutoStcInfoVO;
import com.rentedex.apps.office.vo.AutoUseInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class AutoStcInfoManagerImpl implements AutoStcInfoManager {
	
	/**
	 * Shared logger; the role and organisation lookups below log their BusinessException here and
	 * then carry on with a default value.
	 */
	private final static Log log = LogFactory.getLog(AutoStcInfoManagerImpl.class);
    /**
     * Collaborators are set through the setters further down; no method checks them for null, so
     * each one a method uses must be injected before that method is called.
     */
    private AutoStcInfoDao autoStcInfoDao;
    private OrgManager orgManager;
    private AutoApplyDao autoApplyDao;
    private AutoInfoDao autoInfoDao;
    private AutoDriverManager autoDriverManager;
	private AutoRepairManager autoRepairManager;
	private AutoRepairDao autoRepairDao;
	private AutoIllegalDao autoIllegalDao;
	private AutoIllegalManager autoIllegalManager;
	private AutoInfoManager autoInfoManager;
    
    /**
     * Per-car statistics for the grid. The raw autoInfoId text is replaced by the parsed id list,
     * or removed when that list is empty, so the DAO queries never see the comma-separated string.
     * Inspection fees and insurance amounts are queried only when showFaces asks for them;
     * otherwise those lists stay empty and their merge loops do nothing. showFaces and countType
     * must be present, since their toString calls throw NullPointerException on a missing key.
     */
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin })
    public FlipInfo find(FlipInfo fi, Map<String, Object> params) {
        List<Long> allAutoId = getAllAutoId(params);
        // The removal must come after getAllAutoId, which reads this key as text; from here on the
        // key holds a List<Long>.
        params.remove("autoInfoId");
        if (allAutoId.size() > 0) {
            params.put("autoInfoId", allAutoId);
        }
        List<LinkedHashMap<String, Object>> findAutoApplyByCondition = new ArrayList<LinkedHashMap<String, Object>>();
        List<LinkedHashMap<String, Object>> findAutosafety = new ArrayList<LinkedHashMap<String, Object>>();
        // showFaces is matched by substring, so any value containing "inspectionFee" turns the
        // inspection query on, whatever else it holds.
        String showFaces = params.get("showFaces").toString();
        if(showFaces.indexOf("inspectionFee")>-1){
        	findAutoApplyByCondition = autoStcInfoDao.findAutoApplyByCondition(params, fi);
        }
        if(showFaces.indexOf("insureAmount")>-1){
        	findAutosafety = autoStcInfoDao.findAutosafety(params, fi);
        }
        // Usage and repair aggregates are fetched unconditionally, since every car row carries
        // apply and repair columns.
        List<LinkedHashMap<String, Object>> findAutoApplyNum = autoStcInfoDao.findAutoApplyNum(params, fi);
        List<LinkedHashMap<String, Object>> findAutoRepNum = autoStcInfoDao.findAutoRepNum(params, fi);
        List<AutoStcInfoVO> autoStcInfoVOList = getAutoStcInfoVOList(allAutoId, findAutoApplyByCondition, findAutoApplyNum, findAutoRepNum, findAutosafety, params);
        // The method sets nothing on fi itself; the whole merged list goes to DBAgent.memoryPaging
        // together with fi, and fi is returned as it comes back.
        DBAgent.memoryPaging(autoStcInfoVOList, fi);
        return fi;
    }

    /**
     * Per-department statistics. Unlike find, an empty car list gets the placeholder id -1, so the
     * autoIds list handed to findApplyByDept always has at least one element. The ids go in under
     * autoIds, and the raw autoInfoId string stays in params untouched.
     */
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin })
    public FlipInfo findByDept(FlipInfo fi, Map<String, Object> params) {
        List<Long> allAutoId = getAllAutoId(params);
        if (allAutoId.isEmpty()) {
            allAutoId.add(-1L);
        }
        params.put("autoIds", allAutoId);
        List<LinkedHashMap<String, Object>> findApplyByDriver = autoStcInfoDao.findApplyByDept(params,fi);
        List<AutoStcInfoVO> autoStcInfoVOList = getAutoStcInfoVOListByDept(findApplyByDriver,params);
        DBAgent.memoryPaging(autoStcInfoVOList, fi);
        return fi;
    }

    /**
     * Per-driver statistics. driverId is swapped from comma-separated text to a List<Long>, or
     * removed when blank, then the car ids go in under autoInfoIds with the -1 placeholder when
     * empty. The violation query runs twice on the same params, first with isIlleagal set and then
     * without it, and both result lists are merged per driver in getAutoStcInfoVOListByDriver.
     */
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver })
    public FlipInfo findByDriver(FlipInfo fi, Map<String, Object> params) {
    	List<Long> autoDriverIds = getAllDriverId(params);
    	params.remove("driverId");
        if (autoDriverIds.size() > 0) {
            params.put("driverId", autoDriverIds);
        }
        // getAllAutoId reads autoInfoId, not driverId, so the driverId swap above does not change
        // which cars are chosen.
        List<Long> allAutoId = getAllAutoId(params);
        if (allAutoId.isEmpty()) {
            allAutoId.add(-1L);
        }
        params.put("autoInfoIds", allAutoId);
        List<LinkedHashMap<String, Object>> findApplyByDriver = autoStcInfoDao.findApplyByDriver(params,fi);
        // The flag has to be removed right after the first violation query; left in place it would
        // reach the second call too, and both calls would then see identical params.
        params.put("isIlleagal",true);
        List<LinkedHashMap<String, Object>> findApplyByDriverIllegalCount = autoStcInfoDao.findApplyByDriverIllegal(params,fi);
        params.remove("isIlleagal");
        List<LinkedHashMap<String, Object>> findApplyByDriverIllegal = autoStcInfoDao.findApplyByDriverIllegal(params,fi);
        // Argument order matters: the unflagged violation rows come first, then the apply rows,
        // then the flagged rows.
        List<AutoStcInfoVO> autoStcInfoVOList = getAutoStcInfoVOListByDriver(findApplyByDriverIllegal,findApplyByDriver,findApplyByDriverIllegalCount,params);
        DBAgent.memoryPaging(autoStcInfoVOList, fi);
        return fi;
    }

    /**
     * Returns the car ids to report on. A non-blank autoInfoId is split on commas and each piece
     * parsed with Long.valueOf, so every piece must be a decimal long; "12,,13" throws
     * NumberFormatException on the empty middle piece. Without it the ids come from
     * findHasAclCarByAdminByStc for the current user. Either way addAutoIdByAdmin then appends the
     * user's usable cars unless the user is a car admin, and no id is filtered out, so one id may
     * appear twice.
     */
    private List<Long> getAllAutoId(Map<String, Object> params) {
        List<Long> autoInfoIds = new ArrayList<Long>();
        if (params.get("autoInfoId") != null && Strings.isNotBlank(params.get("autoInfoId").toString())) {
            String autoIds = params.get("autoInfoId").toString();
            String[] split = autoIds.split(",");
            for (String ids : split) {
                autoInfoIds.add(Long.valueOf(ids));
            }
        }else{
        	List<AutoInfoPO> findHasAclCarByAdmin = autoInfoManager.findHasAclCarByAdminByStc(AppContext.currentUserId());
        	for (AutoInfoPO autoInfo : findHasAclCarByAdmin) {
        		autoInfoIds.add(autoInfo.getId());
			}
        }
        addAutoIdByAdmin(autoInfoIds, false);
        return autoInfoIds;
    }
    
    /**
     * Parses driverId the way getAllAutoId parses autoInfoId but with no fallback: a missing or
     * blank value yields an empty list, which the callers answer by leaving driverId out of
     * params.
     */
    private List<Long> getAllDriverId(Map<String, Object> params) {
    	List<Long> autoDriverIds = new ArrayList<Long>();
        if (params.get("driverId") != null && Strings.isNotBlank(params.get("driverId").toString())) {
        	String driverIds = params.get("driverId").toString();
            String[] split = driverIds.split(",");
            for (String ids : split) {
            	autoDriverIds.add(Long.valueOf(ids));
            }
        }else{
        	return autoDriverIds;
        }
        return autoDriverIds;
    }

    /**
     * Per-member statistics; getDataByMember runs all member queries with fi, and the combined
     * list, already sorted by department, is then paged in memory.
     */
    public FlipInfo findByMember(FlipInfo fi, Map<String, Object> params) {
    	List<AutoStcInfoVO> dataByMember = getDataByMember(params, fi);
		DBAgent.memoryPaging(dataByMember, fi);
        return fi;
    }

    public void setAutoStcInfoDao(AutoStcInfoDao autoStcInfoDao) {
        this.autoStcInfoDao = autoStcInfoDao;
    }

    /**
     * Merges the four car aggregates into one AutoStcInfoVO per car. returnMap is seeded with
     * every id in allAutoId, so a car with no activity still gets a row, a repeated id collapses
     * to one row, and any DAO row whose auto_id was not requested is dropped by the null checks.
     * Because returnMap is a HashMap, the output follows the hash order of the ids, not the order
     * of any query.
     */
    private List<AutoStcInfoVO> getAutoStcInfoVOList(List<Long> allAutoId, List<LinkedHashMap<String, Object>> autoInfos, List<LinkedHashMap<String, Object>> findAutoApplyNum, List<LinkedHashMap<String, Object>> findAutoRepNum,List<LinkedHashMap<String, Object>> findAutosafety,Map<String, Object> params) {
        List<AutoStcInfoVO> autoStcInfoVOs = new ArrayList<AutoStcInfoVO>();
        // length is the number of period buckets; with length 3 the copies below bring apply_id0,
        // apply_id1 and apply_id2 across, and with 0 they copy the single key apply_id.
        int length = getTimeLength(params);
        Map<Long,Map<String,Object>> returnMap = new HashMap<Long,Map<String,Object>>();
        for (Long id : allAutoId) {
        	Map<String, Object> map = new HashMap<String,Object>();
        	map.put("auto_id", id);
        	returnMap.put(id, map);
		}
        //用车
        for (LinkedHashMap<String, Object>  autoinfo : findAutoApplyNum) {
    		// auto_id must be present and numeric, since String.valueOf turns null into "null",
    		// which Long.valueOf rejects; a later row for the same car overwrites the keys an
    		// earlier row copied.
    		Long applyAutoId = Long.valueOf(String.valueOf(autoinfo.get("auto_id")));
    		Map<String, Object> map = returnMap.get(applyAutoId);
			if(map != null){
				// The plate number is copied with length 0 because it is one plain column, not a
				// per-period one.
				putMapByDec(autoinfo,map, "auto_num", 0);
				putMapByDec(autoinfo,map, "apply_id", length);
				putMapByDec(autoinfo,map, "apply_other_fee", length);
				putMapByDec(autoinfo,map, "apply_travel_mileage", length);
				putMapByDec(autoinfo,map, "apply_parking_fee", length);
				putMapByDec(autoinfo,map, "apply_cash_fee", length);
				putMapByDec(autoinfo,map, "apply_card_fee", length);
				putMapByDec(autoinfo,map, "apply_road_price", length);
				putMapByDec(autoinfo,map, "apply_washes_fee", length);
				putMapByDec(autoinfo,map, "apply_fuel_price", length);
				returnMap.put(applyAutoId, map);
			}
		}
        //维修
        for (LinkedHashMap<String, Object>  autoinfo : findAutoRepNum) {
    		Long applyAutoId = Long.valueOf(String.valueOf(autoinfo.get("auto_id")));
    		Map<String, Object> map = returnMap.get(applyAutoId);
			if(map != null){
				// The rep_ and apply_ prefixes keep the repair and usage columns apart inside the
				// one shared map per car.
				putMapByDec(autoinfo,map, "rep_id", length);
				putMapByDec(autoinfo,map, "rep_repair_fee", length);
				returnMap.put(applyAutoId, map);
			}
		}
        //保险
        for (LinkedHashMap<String, Object>  autoinfo : findAutosafety) {
    		Long applyAutoId = Long.valueOf(String.valueOf(autoinfo.get("auto_id")));
    		Map<String, Object> map = returnMap.get(applyAutoId);
			if(map != null){
				putMapByDec(autoinfo,map, "safety_insure_amount", length);
				returnMap.put(applyAutoId, map);
			}
		}
        //年检
        for (LinkedHashMap<String, Object>  autoinfo : autoInfos) {
    		Long applyAutoId = Long.valueOf(String.valueOf(autoinfo.get("auto_id")));
    		Map<String, Object> map = returnMap.get(applyAutoId);
			if(map != null){
				putMapByDec(autoinfo,map, "inspection_inspection_fee", length);
				returnMap.put(applyAutoId, map);
			}
		}
        Collection<Map<String,Object>> values = returnMap.values();
        for (Map<String, Object> autoinfo : values) {
        	Long applyAutoId = Long.valueOf(String.valueOf(autoinfo.get("auto_id")));
            // Cars that had no apply row never received auto_num, and String.valueOf then yields
            // the text "null" as their plate number.
            String autoNum = String.valueOf(autoinfo.get("auto_num"));
            String applyNum = "0";
            String roadPrice = "0";
            String parkingFee= "0";
            String cardFee= "0";
            String cashFee= "0";
            String otherFee= "0";
            String repairNum= "0";
            String repairFee= "0";
            String travelMileage= "0";
            String insureAmount= "0";
            String inspectionFee= "0";
            String washeFee= "0";
            String fuelPrice= "0";
            // Each figure is read back by base name and bucket count, the same pair putMapByDec
            // used when copying, so a new column needs a matching putMapByDec call in the merge
            // loops above.
            applyNum = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_id", "String");
            repairNum = AutoStcSqlUtil.getValueByMap(autoinfo, length, "rep_id", "String");//维修次数
            travelMileage = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_travel_mileage", "Integer");
            repairFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "repair_fee", "Double");
            otherFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_other_fee", "Double");//其他费用
            cashFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_cash_fee", "Double");
            cardFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_card_fee", "Double");
            parkingFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_parking_fee", "Double");//停车费用
            roadPrice = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_road_price", "Double");//过路过桥费用
            repairFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "rep_repair_fee", "Double");
            insureAmount = AutoStcSqlUtil.getValueByMap(autoinfo, length, "safety_insure_amount", "Double");
            inspectionFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "inspection_inspection_fee", "Double");
            washeFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_washes_fee", "Double");//洗车费用
            fuelPrice = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_fuel_price", "Double");//油费
            AutoStcInfoVO autoStcInfoVo = new AutoStcInfoVO(applyAutoId, autoNum,
                    roadPrice, parkingFee, cardFee, cashFee, otherFee,
                    travelMileage, applyNum);
            autoStcInfoVo.setRepairNum(repairNum);
            autoStcInfoVo.setRepairFee(repairFee);
            // The fuel price is stored as the VO's costs, which the export reads under the Costs
            // column.
            autoStcInfoVo.setCosts(fuelPrice);
            //本条记录下 总费用
            String allFace = AutoStcSqlUtil.getAllFace(autoinfo, length, getCountAllFace("cars"));
            autoStcInfoVo.setAllFee(allFace);
            autoStcInfoVo.setInsureAmount(insureAmount);
            autoStcInfoVo.setInspectionFee(inspectionFee);
            autoStcInfoVo.setWashesFee(washeFee);
            autoStcInfoVOs.add(autoStcInfoVo);
		}
        return autoStcInfoVOs;
    }
    
    /**
     * Copies one column from a DAO row into the merged map. With froLength above 0 it copies key0
     * through key(froLength-1), e.g. froLength 2 and key apply_cash_fee copy apply_cash_fee0 and
     * apply_cash_fee1; otherwise it copies the bare key. Keys missing from the source row are
     * stored as null values rather than skipped.
     */
    private void putMapByDec(Map<String,Object> fromMap,Map<String,Object> toMap,String key,int froLength){
    	if(froLength>0){
	    	for (int i = 0; i < froLength; i++) {
				toMap.put(key+i, fromMap.get(key+i));
			}
    	}else{
    		toMap.put(key, fromMap.get(key));
    	}
    }

    /**
     * Builds one VO per row of autoInfos, the driver apply rows; drivers that appear only in the
     * violation lists get no row. The two violation lists are first folded into a per-driver map:
     * the unflagged rows go under illegalCount, which becomes the VO's IllegalNum, and the flagged
     * rows under illegalNum, which becomes IllegalFlagNum. Both counts default to "0" when a
     * driver has no entry.
     */
    private List<AutoStcInfoVO> getAutoStcInfoVOListByDriver(List<LinkedHashMap<String, Object>> autoIlls, 
    		List<LinkedHashMap<String, Object>> autoInfos,List<LinkedHashMap<String, Object>> findApplyByDriverIllegalCount,Map<String, Object> params) {
        List<AutoStcInfoVO> autoStcInfoVOs = new ArrayList<AutoStcInfoVO>();
        int length = getTimeLength(params);
        Map<Long, Map<String,String>> map = new HashMap<Long, Map<String,String>>();
        if(autoIlls!=null && autoIlls.size()>0){
        	for (LinkedHashMap<String, Object> autoIll : autoIlls) {
        		Long driverId = Long.valueOf(String.valueOf(autoIll.get("driver_id")));
        		String  illegalNum = AutoStcSqlUtil.getValueByMap(autoIll, length, "illegal_id", "String");
        		Map<String, String> illegalNumMap = new HashMap<String,String>();
        		// Each row replaces the driver's map outright, so if a driver appears in several
        		// rows only the last count survives.
        		illegalNumMap.put("illegalCount", illegalNum);
        		map.put(driverId, illegalNumMap);
    		}
        }
        
        if(findApplyByDriverIllegalCount!=null && findApplyByDriverIllegalCount.size()>0){
        	for (LinkedHashMap<String, Object> autoIll : findApplyByDriverIllegalCount) {
        		Long driverId = Long.valueOf(String.valueOf(autoIll.get("driver_id")));
        		String  illegalNum = AutoStcSqlUtil.getValueByMap(autoIll, length, "illegal_id", "String");
        		// The map from the first loop is reused when present so the illegalCount already
        		// stored for the driver is kept beside the new value.
        		Map<String, String> map2 = map.get(driverId);
        		if(map2 == null){
        			map2 = new HashMap<String,String>();
        		}
        		map2.put("illegalNum", illegalNum);
        		map.put(driverId, map2);
    		}
        }

		if(autoInfos!=null && autoInfos.size()>0){
			for (LinkedHashMap<String, Object> autoinfo : autoInfos) {
				Long driverId = Long.valueOf(String.valueOf(autoinfo.get("driver_id")));
				String driverName = String.valueOf(autoinfo.get("driver_name"));
				String applyNum = "0";
				String illegalNum = "0";
				String travelMileage = "0";
				String illegalFlagNum = "0";
				Map<String, String> map2 = map.get(driverId);
				illegalFlagNum = (map2 != null && map2.get("illegalNum")!=null)? map2.get("illegalNum") : "0";
				applyNum = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_id", "String");
				travelMileage = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_travel_mileage", "Integer");
				illegalNum = (map2 != null && map2.get("illegalCount")!=null) ? map2.get("illegalCount") : "0";
				// A driver listed in several apply rows produces several VOs here; nothing merges
				// them.
				AutoStcInfoVO autoStcInfoVO = new AutoStcInfoVO(driverId, driverName, travelMileage, illegalNum, applyNum);
				autoStcInfoVO.setIllegalFlagNum(illegalFlagNum);
				autoStcInfoVOs.add(autoStcInfoVO);
			}
			return autoStcInfoVOs;
        }
		return autoStcInfoVOs;
    }

    /**
     * One VO per department row, in DAO order. unit_id must be numeric; a department that cannot
     * be found, or whose lookup throws BusinessException, is shown as "-". The total uses the
     * departMent column list from getCountAllFace, so it is given only the seven apply fee
     * columns.
     */
    private List<AutoStcInfoVO> getAutoStcInfoVOListByDept(List<LinkedHashMap<String, Object>> autoInfos,Map<String, Object> params) {
        List<AutoStcInfoVO> autoStcInfoVOs = new ArrayList<AutoStcInfoVO>();
        if(autoInfos!=null && autoInfos.size()>0){
	        for (LinkedHashMap<String, Object> autoinfo : autoInfos) {
	    		Long departMentId = Long.valueOf(String.valueOf(autoinfo.get("unit_id")));
	            V3xOrgDepartment departmentById = null;
	            try {
	                departmentById = orgManager.getDepartmentById(departMentId);
	            } catch (BusinessException e) {
	            }
	            String departMentName = (departmentById != null) ? departmentById.getName() : "-";
	            String applyNum = "0";
	            String roadPrice = "0";
	            String parkingFee= "0";
	            String cardFee= "0";
	            String cashFee= "0";
	            String otherFee= "0";
	            String travelMileage= "0";
	            String washeFee= "0";
	            String fuelPrice= "0";
	        	// Computed per row but it depends only on params, so every row uses the same
	        	// bucket count.
	        	int length = getTimeLength(params);
	        	applyNum = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_id", "String");
	        	travelMileage = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_travel_mileage", "Integer");
	        	otherFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_other_fee", "Double");
	        	cashFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_cash_fee", "Double");
	        	cardFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_card_fee", "Double");
	        	parkingFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_parking_fee", "Double");
	        	roadPrice = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_road_price", "Double");
	        	washeFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_washes_fee", "Double");//洗车费用
	        	fuelPrice = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_fuel_price", "Double");//油费
	            String allFace = AutoStcSqlUtil.getAllFace(autoinfo, length, getCountAllFace("departMent"));
	            AutoStcInfoVO autoStcInfoVO = new AutoStcInfoVO(departMentId, departMentName, roadPrice,parkingFee,cardFee, cashFee, otherFee, travelMileage, applyNum, washeFee);
	            autoStcInfoVO.setAllFee(allFace);
	            autoStcInfoVO.setCosts(fuelPrice);
	            autoStcInfoVOs.add(autoStcInfoVO);
	        }
    	}
        return autoStcInfoVOs;
    }

    /**
     * Builds the member rows: one VO per DAO row, labelled with a department and the member's
     * name, then sorted by department id. The department comes from the row's dept_id when
     * present, keeping that id and showing "-" if the lookup fails; otherwise it comes from
     * getDeptByMember, falling back to id 0 and name "-" when nothing is found. A member whose
     * lookup fails is named "-".
     */
    private List<AutoStcInfoVO> getAutoStcInfoVOListByMember(List<LinkedHashMap<String, Object>> autoInfos,Map<String, Object> params) {
        List<AutoStcInfoVO> autoStcInfoVOs = new ArrayList<AutoStcInfoVO>();
        if(autoInfos!=null && autoInfos.size()>0){
	        for (LinkedHashMap<String, Object> autoinfo : autoInfos) {
	        	Long memberId = Long.valueOf(String.valueOf(autoinfo.get("user_id")));
	    		Long departMentId = 0L;
	    		String departMentName = "";
	    		V3xOrgDepartment departmentById = null;
	    		if(autoinfo.get("dept_id") != null){
	    			departMentId = Long.valueOf(String.valueOf(autoinfo.get("dept_id")));
			    	try {
					    departmentById = orgManager.getDepartmentById(departMentId);
					} catch (BusinessException e) {
					}
					departMentName = (departmentById != null) ? departmentById.getName() : "-";
	    		}else{
	    			departmentById = getDeptByMember(memberId);
	    			departMentId = (departmentById != null) ? departmentById.getId():0;
	    			departMentName = (departmentById != null) ? departmentById.getName() : "-";
	    		}
		    	//人员有其他分子机构，并且自己的人 要标识是那个部门的
		    	if(departmentById != null && !departmentById.getOrgAccountId().equals(AppContext.getCurrentUser().getLoginAccount())){
		    		V3xOrgAccount accountById = null;
		    		try {
		    			accountById = orgManager.getAccountById(departmentById.getOrgAccountId());
		    		} catch (BusinessException e) {
		    		}
		    		departMentName = accountById != null ? departMentName+"("+accountById.getName()+")" : departMentName;
		    	}
		    	String memberName = "";
		    	V3xOrgMember member = null;
		    	try {
		    	    member = orgManager.getMemberById(memberId);
		    	} catch (BusinessException e) {
		    	}
		    	memberName = (member != null) ? member.getName() : "-";
		        
		    	String applyNum = "0";
		    	String roadPrice = "0";
		    	String parkingFee= "0";
		    	String cardFee= "0";
		    	String cashFee= "0";
		    	String otherFee= "0";
		    	String travelMileage= "0";
		    	String washeFee= "0";
		    	String fuelPrice= "0";
		    	int length = getTimeLength(params);
		    	applyNum = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_id", "String");
		    	travelMileage = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_travel_mileage", "Integer");
		    	otherFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_other_fee", "Double");
		    	cashFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_cash_fee", "Double");
		    	cardFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_card_fee", "Double");
		    	parkingFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_parking_fee", "Double");
		    	roadPrice = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_road_price", "Double");
		    	washeFee = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_washes_fee", "Double");//洗车费用
		    	fuelPrice = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_fuel_price", "Double");//油费
		    	//本条记录下 总费用
		        String allFace = AutoStcSqlUtil.getAllFace(autoinfo, length, getCountAllFace("departMent"));
		        AutoStcInfoVO autoStcInfoVO = new AutoStcInfoVO(departMentId, departMentName, roadPrice,parkingFee,cardFee, cashFee, otherFee, travelMileage, applyNum, washeFee);
		        autoStcInfoVO.setAllFee(allFace);
		        autoStcInfoVO.setMemberId(memberId);
		        autoStcInfoVO.setMemberName(memberName);
		        autoStcInfoVO.setCosts(fuelPrice);
		        autoStcInfoVOs.add(autoStcInfoVO);
	        }
        }
        // Sorts by department id descending by comparing vo2 against vo1, e.g. ids 10, 30, 20 come
        // out as 30, 20, 10. Collections.sort is stable, so the members of one department keep the
        // order the queries returned them in, and the department order getMap produces follows
        // from this sort.
        Collections.sort(autoStcInfoVOs, new Comparator<AutoStcInfoVO>() {//人员排序
        	public int compare(AutoStcInfoVO vo1, AutoStcInfoVO vo2) {
        		// 按 departMentId 排序。分子机构之间没有树结构。所以只能按 departMentId 排序
        		Long departMentId = vo1.getDepartMentId();
        		Long departMentId2 = vo2.getDepartMentId();
        		return departMentId2.compareTo(departMentId);
			}
		});
        return autoStcInfoVOs;
    }

    /**
     * Returns the number of period buckets, or 0 when countType is neither "1" nor "2" or a bound
     * is missing; countType itself must be present. For "1" both times are "yyyy-MM" text and the
     * month count is inclusive: 2022-11 to 2023-02 gives (1*12)+(2-11)+1 = 4. For "2" both are
     * plain years and the count is inclusive too: 2021 to 2023 gives 2023-(2021-1) = 3. An end
     * before the start gives 0 or less, which putMapByDec and the export methods treat like the
     * un-bucketed case.
     */
    private int getTimeLength(Map<String, Object> params) {
        String countType = params.get("countType").toString();
        int length = 0;
        if (Strings.isNotBlank(countType) && "1".equals(countType)) {
            //按月查询
            if (params.get("startTime") != null && params.get("endTime") != null) {
                // A month value without a dash throws ArrayIndexOutOfBoundsException at the [1]
                // index, and non-numeric parts throw NumberFormatException.
                String startYearStr = params.get("startTime").toString().split("-")[0];
                String startMounthStr = params.get("startTime").toString().split("-")[1];
                String endYearStr = params.get("endTime").toString().split("-")[0];
                String endMounthStr = params.get("endTime").toString().split("-")[1];
                if (Strings.isNotBlank(startYearStr) && Strings.isNotBlank(startMounthStr) && Strings.isNotBlank(endYearStr) && Strings.isNotBlank(endMounthStr)) {
                    int startYear = Integer.parseInt(startYearStr);
                    int startMounth = Integer.parseInt(startMounthStr);
                    int endYear = Integer.parseInt(endYearStr);
                    int endMounth = Integer.parseInt(endMounthStr);
                    length = ((endYear - startYear) * 12) + (endMounth - startMounth) + 1;
                }
            }
        } else if (Strings.isNotBlank(countType) && "2".equals(countType)) {
            //按年查询
            if (params.get("startTime") != null && params.get("endTime") != null) {
                int startTime = Integer.parseInt(params.get("startTime").toString()) - 1;
                int endTime = Integer.parseInt(params.get("endTime").toString());
                length = endTime - startTime;
            }
        }
        return length;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    /**
     * Lists the column base names that make up a row's total fee. Only "cars" adds the repair,
     * inspection and insurance columns, placed before the seven apply fee columns every type gets;
     * any other type, such as "departMent", gets just those seven.
     */
    private List<String> getCountAllFace(String Type){
    	List<String> countCoums = new ArrayList<String>();
    	if("cars".equals(Type)){
    		countCoums.add("repair_fee");//维修费用
    		countCoums.add("rep_repair_fee");//维修费用
    		countCoums.add("inspection_inspection_fee");//年检费用
            countCoums.add("safety_insure_amount");//保险费用
    	}
        countCoums.add("apply_other_fee");//其他费用
        countCoums.add("apply_fuel_price");//油费
        countCoums.add("apply_cash_fee");//现金加油费
        countCoums.add("apply_card_fee");//加油卡费用
        countCoums.add("apply_parking_fee");//停车费用
        countCoums.add("apply_road_price");//过路过桥费用
        countCoums.add("apply_washes_fee");//车辆洗费用
    	return countCoums;
    }

	/**
	 * Returns the member ids to report on. A car admin in the current account gets the ids picked
	 * in memberId or, without that key, every member of the current account, an empty list if that
	 * lookup fails. Anyone else gets only their own id, and memberId is ignored. A failed role
	 * check is logged and treated as not an admin.
	 */
	private List<Long> getMemberIds(Map<String, Object> params){
    	//是否是车辆管理员
    	boolean isCarsAdmin = false;
	 	try {
	 		isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name(),new OrgConstants.MemberPostType[0]);
		} catch (BusinessException e1) {
			log.error("",e1);
		}
	 	List<Long> memberIds = new ArrayList<Long>();
		if(isCarsAdmin){
			List<V3xOrgMember> allMembers = new ArrayList<V3xOrgMember>();
			if(params.get("memberId") != null){
			    // Each comma-separated item is split on a literal pipe, the regex [|], and the
			    // part after it is the id, e.g. "x|101,y|102" gives 101 and 102; an item without a
			    // pipe throws ArrayIndexOutOfBoundsException.
			    String deptId = params.get("memberId").toString();
			    String[] ids = deptId.split(",");
			    for (String id : ids) {
			    	String[] split = id.split("[|]");
			    	memberIds.add(Long.valueOf(split[1]));
			    }
			    return memberIds;
			}
			try {
				allMembers = orgManager.getAllMembers(AppContext.currentAccountId());
			} catch (BusinessException e) {
				log.error("",e);
			}
			for (V3xOrgMember member : allMembers) {
				memberIds.add(member.getId());
			}
			return memberIds;
		}else{
			memberIds.add(AppContext.getCurrentUser().getId());
			return memberIds;
		}
    }

    /**
     * Finds the department that represents a member in the current login account. With no current
     * account, or when the member belongs to it, the member's own department is used. Otherwise
     * only the first department key of the member's concurrent posts in that account is examined,
     * and the first post in its list matching account, department and member wins. Any exception,
     * or no match, returns null.
     */
    private V3xOrgDepartment getDeptByMember(Long memberId) {
        V3xOrgDepartment departMent = null;
        try {
            Long deptId = null;
            Long accountId = AppContext.currentAccountId();
            V3xOrgMember member = orgManager.getMemberById(memberId);
            if (member != null) {
                // 职务所在的单位是当前登录单位
                if (accountId == null || member.getOrgAccountId().equals(accountId)) {
                    deptId = member.getOrgDepartmentId();
                } else {
                    Map<Long, List<ConcurrentPost>> map = orgManager.getConcurentPostsByMemberId(accountId, member.getId());
                    if (map == null || map.isEmpty()) {
                        // 没有兼职的
                    } else {
                        // 有兼职。
                        Long depId = map.keySet().iterator().next();
                        List<ConcurrentPost> list = map.get(depId);
                        if (list == null || list.isEmpty()) {
                        } else {
                            // 当前登录单位下兼职时的人员 岗位id
                            Long zero = 0L;
                            for (ConcurrentPost p : list) {
                                // Null ids become 0 so the equals checks below never call a method
                                // on null.
                                Long orgAccountId = p.getOrgAccountId() == null ? zero : p.getOrgAccountId();
                                Long orgDepId = p.getCntDepId() == null ? zero : p.getCntDepId();
                                Long orgMemberId = p.getMemberId() == null ? zero : p.getMemberId();
                                Long mId = member.getId() == null ? zero : member.getId();
                                if (orgAccountId.equals(accountId) && orgDepId.equals(depId == null ? zero : depId) && orgMemberId.equals(mId)) {
                                    // 在兼职的单位 兼 岗
                                    deptId = orgDepId;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (deptId != null) {
                    departMent = orgManager.getDepartmentById(deptId);
                }
            }
        } catch (Exception e) {
        }
        return departMent;
    }

    /**
     * Maps each member id to a VO holding only the member's department id and name, using 0 and an
     * empty name when getDeptByMember finds nothing, where the member list shows "-" instead.
     */
    @SuppressWarnings("unused")
	private Map<Long,AutoStcInfoVO> getMembeStcInfo(List<Long> memberIds){
    	Map<Long,AutoStcInfoVO> returnMap = new HashMap<Long,AutoStcInfoVO>();
    	for (Long memberId : memberIds) {
    		//返回人员所在部门
    		AutoStcInfoVO autoStcInfoVO = new AutoStcInfoVO();
    		autoStcInfoVO.setMemberId(memberId);
    		V3xOrgDepartment deptByMember = getDeptByMember(memberId);
    		Long deptId = deptByMember != null ? deptByMember.getId() : 0L;
    		String deptName = deptByMember != null ? deptByMember.getName() : "";
    		autoStcInfoVO.setDepartMentId(deptId);
    		autoStcInfoVO.setDepartMentName(deptName);
    		returnMap.put(memberId, autoStcInfoVO);
		}
    	return returnMap;
    }
    
    /**
     * Writes the member statistics sheet. With period buckets the header comes from the grouped
     * member columns and the body gets only three figures per member, with department and member
     * names passed as the two label columns. Without buckets the header and body use the full
     * member column set from getCulsByStc.
     */
    private HSSFWorkbook exportXslByMember(List<AutoStcInfoVO> autoInfoVos,Map<String, Object> params) {
        HSSFWorkbook wb = new HSSFWorkbook();
        int timeLength = getTimeLength(params);
        Map<Long,List<Object>> map = getMap(autoInfoVos);
        if (timeLength > 0) {
        	ExpXlsUtils.createXls_head_style2(wb, timeLength,getCulsByStc_Group("member").get("keys"),params,ResourceUtil.getString("office.auto.autoStcInfo.gryctj.js"));
            List<String> cols = new ArrayList<String>();
            cols.add("ApplyNum");
            cols.add("TravelMileage");
            cols.add("AllFee");
            // These three names match the value columns getCulsByStc_Group("member") lists after
            // its two label columns, so the two must change together.
            ExpXlsUtils.createXsl_body_style2(wb, timeLength, map, "DepartMentName", "MemberName", cols, 2);
        }else{
        	Map<String, List<String>> culsByStc = getCulsByStc("member");
        	ExpXlsUtils.createXls_headOne(wb,culsByStc.get("keys"),ResourceUtil.getString("office.auto.autoStcInfo.gryctj.js"));
        	ExpXlsUtils.createXsl_body_style2(wb, timeLength,map,"DepartMentName","MemberName",culsByStc.get("values"),1);
        }
        return wb;
    }
    /**
     * Groups the VOs by department id into a commons-collections LinkedMap, which keeps keys in
     * first-seen order, so departments appear in the order of the sorted input. The raw LinkedMap
     * is returned as Map<Long,List<Object>> without a check, and each list holds AutoStcInfoVO
     * objects.
     */
    private Map<Long,List<Object>> getMap(List<AutoStcInfoVO> autoInfoVos){
    	LinkedMap map = new LinkedMap();
    	List<Object> list = null;
    	for (AutoStcInfoVO autoStcInfoVO : autoInfoVos) {
			list = (List<Object>) map.get(autoStcInfoVO.getDepartMentId());
			if(list == null){
				list = new ArrayList<Object>();
			}
			list.add(autoStcInfoVO);
			map.put(autoStcInfoVO.getDepartMentId(), list);
		}
    	return map;
    }

    /**
     * Same data as findByMember, but with a null FlipInfo passed to every member query, then
     * written to a workbook.
     */
    public HSSFWorkbook expByMember(Map<String, Object> params) {
    	return exportXslByMember(getDataByMember(params, null),params);
    }
    
    /**
     * Export twin of findByDriver with a null FlipInfo. The bucket count is read before params
     * changes; getTimeLength only reads countType, startTime and endTime, which the later puts and
     * removes do not touch.
     */
    public HSSFWorkbook expByDriver(Map<String, Object> params){
    	int timeLength = getTimeLength(params);
    	getAllDriverId(params);
    	List<Long> autoDriverIds = getAllDriverId(params);
    	params.remove("driverId");
        if (autoDriverIds.size() > 0) {
            params.put("driverId", autoDriverIds);
        }
        List<Long> allAutoId = getAllAutoId(params);
        if (allAutoId.isEmpty()) {
            allAutoId.add(-1L);
        }
        params.put("autoInfoIds", allAutoId);
        // The same isIlleagal put-and-remove sequence as findByDriver, so both violation lists
        // reach the merge in the same order.
        List<LinkedHashMap<String, Object>> findApplyByDriver = autoStcInfoDao.findApplyByDriver(params,null);
        params.put("isIlleagal",true);
        List<LinkedHashMap<String, Object>> findApplyByDriverIllegalCunt = autoStcInfoDao.findApplyByDriverIllegal(params,null);
        params.remove("isIlleagal");
        List<LinkedHashMap<String, Object>> findApplyByDriverIllegal = autoStcInfoDao.findApplyByDriverIllegal(params,null);
        List<AutoStcInfoVO> autoStcInfoVOListByDriver = getAutoStcInfoVOListByDriver(findApplyByDriverIllegal,findApplyByDriver,findApplyByDriverIllegalCunt,params);
	    HSSFWorkbook wb = new HSSFWorkbook();
	    if (timeLength > 0) {
	    	// Bucketed exports use the short grouped column set; un-bucketed ones use the full set
	    	// from getCulsByStc.
	    	ExpXlsUtils.createXlsHead_day(wb, timeLength,getCulsByStc_Group("driver").get("keys"), params,ResourceUtil.getString("office.auto.autoStcInfo.jsyxstj.js"));
		    ExpXlsUtils.creatXls_body(wb, timeLength, autoStcInfoVOListByDriver,"DriverName",getCulsByStc_Group("driver").get("values"));
	    }else{
	    	ExpXlsUtils.createXls_headOne(wb,getCulsByStc("driver").get("keys"),ResourceUtil.getString("office.auto.autoStcInfo.jsyxstj.js"));
	    	ExpXlsUtils.createXls_bodyOne(wb, getCulsByStc("driver").get("values"), autoStcInfoVOListByDriver);
	    }
	    return wb;
    }
    
    /**
     * Export twin of findByDept: the same -1 placeholder and autoIds key, with a null FlipInfo.
     */
    public HSSFWorkbook expByDept(Map<String, Object> params){
        List<Long> allAutoId = getAllAutoId(params);
        if (allAutoId.isEmpty()) {
            allAutoId.add(-1L);
        }
        params.put("autoIds", allAutoId);
    	int timeLength = getTimeLength(params);
    	List<LinkedHashMap<String, Object>> findApplyByDept = autoStcInfoDao.findApplyByDept(params,null);
    	List<AutoStcInfoVO> autoStcInfoVOListByDept = getAutoStcInfoVOListByDept(findApplyByDept,params);
		HSSFWorkbook wb = new HSSFWorkbook();
		if (timeLength > 0) {
	    	ExpXlsUtils.createXlsHead_day(wb, timeLength,getCulsByStc_Group("dept").get("keys"), params,ResourceUtil.getString("office.auto.autoStcInfo.bmyctj.js"));
		    ExpXlsUtils.creatXls_body(wb, timeLength,autoStcInfoVOListByDept,"DepartMentName",getCulsByStc_Group("dept").get("values"));
		}else{
			ExpXlsUtils.createXls_headOne(wb,getCulsByStc("dept").get("keys"),ResourceUtil.getString("office.auto.autoStcInfo.bmyctj.js"));
			ExpXlsUtils.createXls_bodyOne(wb,getCulsByStc("dept").get("values"), autoStcInfoVOListByDept);
		}
	    return wb;
    }
    
    /**
     * Builds two parallel lists for a single-period export: keys holds the localised header labels
     * and values the matching VO property names, position for position, so a new column must go
     * into both at the same index. "dept" yields 11 columns, "member" 12 with MemberName after the
     * department, and "cars" 15 with AutoNum first and four repair, insurance and inspection
     * columns before the total. Every other type gets the five driver columns.
     */
    private Map<String,List<String>> getCulsByStc(String type){
    	Map<String,List<String>> returnMap = new HashMap<String,List<String>>();
    	List<String> culs = new ArrayList<String>();
    	List<String> valueItem = new ArrayList<String>();
    	if(("dept".equals(type)||"member".equals(type)||"cars".equals(type))){
    		if(("dept".equals(type)||"member".equals(type))){
    			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.bm.js"));//部门
        		valueItem.add("DepartMentName");
        		if("member".equals(type)){
    				culs.add(ResourceUtil.getString("office.auto.autoStcInfo.ycr.js"));//用车人
    				valueItem.add("MemberName");
    			}
    		}
    		if("cars".equals(type)){
        		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.cph.js"));//车牌号
        		valueItem.add("AutoNum");
    		}
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.cccs.js"));//出车次数
    		valueItem.add("ApplyNum");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.xslc.js"));//行驶里程
    		valueItem.add("TravelMileage");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.yf.js"));//油费
    		valueItem.add("Costs");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.jykjyf.js"));//加油卡加油费用
    		valueItem.add("CardFee");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.xjjyf.js"));//现金加油费用
    		valueItem.add("CashFee");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.glgqf.js"));//过路过桥费
    		valueItem.add("RoadPrice");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.xcf.js"));//洗车费用
    		valueItem.add("WashesFee");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.tcf.js"));//停车费用
    		valueItem.add("ParkingFee");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.qsfy.js"));//其他费用
    		valueItem.add("OtherFee");
    		if("cars".equals(type)){
    			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.wxfy.js"));//维修费用
        		valueItem.add("RepairFee");
        		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.bxf.js"));//保险费
        		valueItem.add("InsureAmount");
        		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.njf.js"));//年检费
        		valueItem.add("InspectionFee");
        		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.wxcs.js"));//维修次数
        		valueItem.add("RepairNum");
    		}
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.fyhj.js"));//费用合计
    		valueItem.add("AllFee");
    	}else{
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.jsy.js"));
    		valueItem.add("DriverName");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.cccs.js"));
    		valueItem.add("ApplyNum");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.xslc.js"));
    		valueItem.add("TravelMileage");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.wzcs.js"));
    		valueItem.add("IllegalNum");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.sgcs.js"));
    		valueItem.add("IllegalFlagNum");
    	}
    	returnMap.put("keys", culs);
    	returnMap.put("values", valueItem);
    	return returnMap;
    }
    
    /**
     * Same key and value pairing as getCulsByStc but with the short column set used when the
     * export is split into periods: the label columns, ApplyNum, TravelMileage, RepairNum for cars
     * only, and AllFee. The driver branch matches the one in getCulsByStc.
     */
    private Map<String,List<String>> getCulsByStc_Group(String type){
    	Map<String,List<String>> returnMap = new HashMap<String,List<String>>();
    	List<String> culs = new ArrayList<String>();
    	List<String> valueItem = new ArrayList<String>();
    	if(("dept".equals(type)||"member".equals(type)||"cars".equals(type))){
    		if(("dept".equals(type)||"member".equals(type))){
    			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.bm.js"));//部门
        		valueItem.add("DepartMentName");
        		if("member".equals(type)){
    				culs.add(ResourceUtil.getString("office.auto.autoStcInfo.ycr.js"));//用车人
    				valueItem.add("MemberName");
    			}
    		}
    		if("cars".equals(type)){
        		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.cph.js"));//车牌号
        		valueItem.add("AutoNum");
    		}
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.cccs.js"));//出车次数
    		valueItem.add("ApplyNum");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.xslc.js"));//行驶里程
    		valueItem.add("TravelMileage");
    		if("cars".equals(type)){
        		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.wxcs.js"));//维修次数
        		valueItem.add("RepairNum");
    		}
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.fyhj.js"));//费用合计
    		valueItem.add("AllFee");
    	}else{
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.jsy.js"));
    		valueItem.add("DriverName");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.cccs.js"));
    		valueItem.add("ApplyNum");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.xslc.js"));
    		valueItem.add("TravelMileage");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.wzcs.js"));
    		valueItem.add("IllegalNum");
    		culs.add(ResourceUtil.getString("office.auto.autoStcInfo.sgcs.js"));
    		valueItem.add("IllegalFlagNum");
    	}
    	returnMap.put("keys", culs);
    	returnMap.put("values", valueItem);
    	return returnMap;
    }
    

    /**
     * Export twin of find: the same id swap, the same showFaces gating and the same merge, with a
     * null FlipInfo; showFaces must be present.
     */
    public HSSFWorkbook expByCars(Map<String, Object> params) {
        int timeLength = getTimeLength(params);
        List<Long> allAutoId = getAllAutoId(params);
        params.remove("autoInfoId");
        if (allAutoId.size() > 0) {
            params.put("autoInfoId", allAutoId);
        }
        List<LinkedHashMap<String, Object>> findAutoApplyByCondition = new ArrayList<LinkedHashMap<String, Object>>();
        List<LinkedHashMap<String, Object>> findAutosafety = new ArrayList<LinkedHashMap<String, Object>>();
        String showFaces = params.get("showFaces").toString();
        if(showFaces.indexOf("inspectionFee")>-1){
        	findAutoApplyByCondition = autoStcInfoDao.findAutoApplyByCondition(params, null);
        }
        if(showFaces.indexOf("insureAmount")>-1){
        	findAutosafety = autoStcInfoDao.findAutosafety(params, null);
        }
        List<LinkedHashMap<String, Object>> findAutoApplyNum = autoStcInfoDao.findAutoApplyNum(params, null);
        List<LinkedHashMap<String, Object>> findAutoRepNum = autoStcInfoDao.findAutoRepNum(params, null);
        List<AutoStcInfoVO> autoStcInfoVOList = getAutoStcInfoVOList(allAutoId, findAutoApplyByCondition, findAutoApplyNum, findAutoRepNum, findAutosafety, params);
        HSSFWorkbook wb = new HSSFWorkbook();
        if (timeLength > 0) {
        	ExpXlsUtils.createXlsHead_day(wb, timeLength, getCulsByStc_Group("cars").get("keys"),params,ResourceUtil.getString("office.auto.autoStcInfo.clsyqktj.js"));
            ExpXlsUtils.creatXls_body(wb, timeLength, autoStcInfoVOList,"AutoNum",getCulsByStc_Group("cars").get("values"));
        }else{
        	ExpXlsUtils.createXls_headOne(wb,getCulsByStc("cars").get("keys"),ResourceUtil.getString("office.auto.autoStcInfo.clsyqktj.js"));
        	ExpXlsUtils.createXls_bodyOne(wb,getCulsByStc("cars").get("values"), autoStcInfoVOList);
        }
        return wb;
    }
    
    /**
     * Appends to allAutoId the cars the current user has access to in the normal, repairing,
     * detention and lost2scrapped states. A car admin skips this unless isAddFlag is true, and a
     * failed role check counts as not an admin, so the cars are added. Ids already in the list are
     * not checked for, so this can add a second copy of one.
     */
    private void addAutoIdByAdmin(List<Long> allAutoId,boolean isAddFlag) {
    	//是否是车辆管理员
    	boolean isCarsAdmin = false;
	 	try {
		 	isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name(),new OrgConstants.MemberPostType[0]);
		} catch (BusinessException e1) {
			log.error("",e1);
		}
		if(isCarsAdmin && !isAddFlag){
			return ;
		}
		List<AutoInfoPO> findHasAclCarByUser = autoInfoManager.findHasAclCarByUserAndState(AppContext.currentUserId(),AutoInfoStateEnum.normal,AutoInfoStateEnum.repairing,AutoInfoStateEnum.detention,AutoInfoStateEnum.lost2scrapped);
		for (AutoInfoPO autoInfoPO : findHasAclCarByUser) {
			allAutoId.add(autoInfoPO.getId());
		}
    }
    
    /**
     * 得到个人的用车，维修次数等信息。
     * @param params
     * @return
     */
	private List<AutoStcInfoVO> getDataByMember(Map<String, Object> params,FlipInfo fi){
    	// The current user is queried on their own, with their usable cars added to the car list,
    	// and everyone else with the car list as resolved; both result sets are appended to one
    	// list before the VOs are built.
    	List<Long> allAutoId = getAllAutoId(params);
    	List<LinkedHashMap<String, Object>> findApplyByMember = new ArrayList<LinkedHashMap<String, Object>>();
		List<Long> allMembers = getMemberIds(params);
    	// -1 keeps autoIds non-empty when no car was resolved.
    	if(allAutoId.isEmpty()){
    		allAutoId.add(-1L);
    	}
    	long currentUserId = AppContext.currentUserId();
    	// currentUserId is boxed to Long for these calls, so remove drops the matching element,
    	// not the element at that index.
    	if(allMembers.contains(currentUserId)){
    		allMembers.remove(currentUserId);
    		List<Long> memberIds = new ArrayList<Long>();
    		memberIds.add(currentUserId);
	    	params.put("memberIds", memberIds);
	    	// A copy is extended so the extra cars apply only to the current user's query and not
	    	// to the other members.
	    	List<Long> autoids = new ArrayList<Long>();
	    	autoids.addAll(allAutoId);
	    	addAutoIdByAdmin(autoids, true);
            params.put("autoIds", autoids);
            findApplyByMember.addAll(autoStcInfoDao.findApplyByMember(params,fi));
            // autoIds is taken out here and set again below with the unextended list for the other
            // members.
            params.remove("autoIds");
    	}
    	int memberSize = allMembers.size();
		params.put("autoIds", allAutoId);
		if(memberSize>0){
			// Above 999 members the ids go in chunks of up to 500; 1200 members give 1200/500+1 =
			// 3 chunks covering 0-500, 500-1000 and 1000-1200.
			if(memberSize > 999){
				int length = memberSize/500+1;
				for (int i = 0; i < length; i++) {
					int start = i*500;
					int end = start+500;
					if(end>memberSize){
						end = memberSize;
					}
					params.put("memberIds", allMembers.subList(start, end));
		            findApplyByMember.addAll(autoStcInfoDao.findApplyByMember(params,fi));
				}
			}else{
	            params.put("memberIds", allMembers);
	            findApplyByMember.addAll(autoStcInfoDao.findApplyByMember(params,fi));
			}
		}
        return getAutoStcInfoVOListByMember(findApplyByMember,params);
    }

    /**
     * Lists the individual applications behind a statistic cell: date bounds on realOuttime from
     * getStartAndEndTime, then filters by car, department, member or driver. Applications in the
     * remand and remanded states come from two queries, are joined, sorted by applyOuttime newest
     * first and wrapped as AutoUseInfoVO before memory paging.
     */
    @SuppressWarnings("unchecked")
	public FlipInfo findByApplyNum(FlipInfo fi, Map<String, Object> params) {
		List<Long> allAutoId = getAllAutoId(params);
		if (allAutoId.isEmpty()) {
			allAutoId.add(-1L);
		}
		Map<String, Object> param = new HashMap<String, Object>();
		
		param = getStartAndEndTime(params,"realOuttime_ge","realOuttime_le");
        
		// autoInfoId is parsed as a single Long here, so a comma-separated value throws
		// NumberFormatException.
		if (params.get("autoInfoId") != null) {
			param.put("applyAutoId", Long.valueOf(params.get("autoInfoId").toString()));// 车辆id
		}
		// The department and driver filters, and a member filter for the current user, each
		// replace applyAutoId with the resolved list; the last one applied wins, and otherwise a
		// lone autoInfoId keeps its plain Long.
		if (params.get("departMentId") != null) {
			param.put("applyDept", Long.valueOf(params.get("departMentId").toString()));// 部门id
			param.put("applyAutoId", allAutoId);
		}
		if (params.get("memberId") != null) {
			// Only on the current user's own row are their usable cars added, matching the extra
			// cars getDataByMember gave that user.
			if(Long.valueOf(params.get("memberId").toString()).equals(AppContext.currentUserId())){
				addAutoIdByAdmin(allAutoId, true);
				param.put("applyAutoId", allAutoId);
			}
			param.put("applyUser", Long.valueOf(params.get("memberId").toString()));// 人员id
		}
		if (params.get("driverId") != null) {
			param.put("applyDriver", Long.valueOf(params.get("driverId").toString()));// 驾驶员id
			param.put("applyAutoId", allAutoId);
		}

		// The same param map is reused with only state changed, so both queries share every other
		// filter.
		param.put("state", AutoApplyState.remand.value);
		List<AutoApplyPO> autoApplyList = autoApplyDao.findBy(param, null);
		param.put("state", AutoApplyState.remanded.value);
		autoApplyList.addAll(autoApplyDao.findBy(param, null));
		// The two state lists are simply concatenated, so this sort alone sets the final order.
		Collections.sort(autoApplyList, new Comparator<AutoApplyPO>() {// 排序
		 	public int compare(AutoApplyPO apply1, AutoApplyPO apply2) {
				return apply2.getApplyOuttime().compareTo(apply1.getApplyOuttime());
			}
		});
		List<AutoUseInfoVO> voList = new ArrayList<AutoUseInfoVO>(autoApplyList.size());
		for (AutoApplyPO auto : autoApplyList) {
			if(auto.getApplyDes() == null){
				auto.setApplyDes("");
			}
			// A null applyAutoId is looked up as car 0 instead of null.
			Long autoId = auto.getApplyAutoId() == null ? 0 : auto.getApplyAutoId();
			AutoUseInfoVO autovo = new AutoUseInfoVO(auto, autoInfoDao.getById(autoId));
			if (auto.getApplyDriver() != null)
				autovo.setDriver(autoDriverManager.findById(auto.getApplyDriver()));
			voList.add(autovo);
		}
		DBAgent.memoryPaging(voList, fi);
		return fi;
	}
    
    /**
     * Turns the statistic's period into date bounds under the given keys; countType must be
     * present. For "1", startTime is "yyyy-MM", parsed as that month's first day, and with an
     * index AutoStcSqlUtil supplies the first and last day strings. For "2" the lower bound is 1
     * January of startTime and the upper 31 December of startTime plus index, e.g. 2021 and index
     * 2 give 2021-01-01 00:00:00 to 2023-12-31 23:59:59. Other types pass startTime and endTime
     * through as full timestamps, and without an index the month and year types return an empty
     * map.
     */
    private Map<String,Object> getStartAndEndTime(Map<String, Object> param,String startTimeKey,String endTimeKey){
    	Map<String,Object> returnMap = new HashMap<String,Object>();
    	String countType = param.get("countType").toString();
		String startTime = param.get("startTime")==null?"":param.get("startTime").toString();
		Object index = param.get("index");
        if("1".equals(countType)){//1按月查询
        	if (Strings.isNotBlank(startTime)) {
        		Date startMonth = null;
				try {
					startMonth = DateUtil.parse(startTime+"-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
					if(index != null && startMonth!=null){
				        Map<String, String> firstdayAndLastdaByMonth = AutoStcSqlUtil.getFirstdayAndLastdaByMonth(startMonth, Integer.parseInt(String.valueOf(index)));
						putDateByMap(returnMap,startTimeKey,firstdayAndLastdaByMonth.get("first"));
						putDateByMap(returnMap,endTimeKey,firstdayAndLastdaByMonth.get("last"));
					}
				} catch (ParseException e) {
					log.error("",e);
				}
			}
		} else if("2".equals(countType)){//2按年查询
        	if(Strings.isNotBlank(startTime)){
				String start = startTime+"-01-01 00:00:00";
				String end = "";
				// startTime must be a plain year here, since Integer.parseInt runs before the
				// index check.
				int startInt = Integer.parseInt(startTime);
				if(index != null){
					startInt += Integer.parseInt(String.valueOf(index));
					end = startInt+"-12-31 23:59:59";
					putDateByMap(returnMap, startTimeKey, start);
					putDateByMap(returnMap, endTimeKey, end);
				}
			}
        }else{
        	putDateByMap(returnMap,startTimeKey,param.get("startTime"));
			putDateByMap(returnMap,endTimeKey,param.get("endTime"));
        }
        return returnMap;
    }
    
    /**
     * Parses value as "yyyy-MM-dd HH:mm:ss" and stores the Date under key. Null or blank values
     * add nothing, and a parse failure is logged and also adds nothing, so a malformed bound
     * simply drops out of the filter.
     */
    private void putDateByMap(Map<String,Object> param,String key,Object value){
    	String sValue = value==null?"":value.toString();
    	if(Strings.isNotBlank(sValue)){
    		Date date = null;
			try {
				date = DateUtil.parse(sValue, "yyyy-MM-dd HH:mm:ss");
			} catch (ParseException e) {
				log.error("",e);
			}
    		if(date!=null){
				param.put(key,date);
    		}
		}
    }
    
    /**
     * Lists repairs, optionally for one car, inside the period bounds built on repairTime. Only
     * the rows findByStc returned for fi are sorted newest first in memory, then converted through
     * autoRepairManager. The result is set as fi's data directly instead of going through
     * memoryPaging.
     */
    @SuppressWarnings("unchecked")
	public FlipInfo findByRepair(FlipInfo fi, Map<String, Object> params) {
		Map<String, Object> param = new HashMap<String, Object>();
		
		param = getStartAndEndTime(params,"repairTime_ge","repairTime_le");
        
		if (params.get("autoInfoId") != null) {
			param.put("autoInfoId", Long.valueOf(params.get("autoInfoId").toString()));// 车辆id
		}
		param.put("repairTime_notNull", "");// 维修时间不为空
		List<AutoRepairPO> findBy = autoRepairDao.findByStc(param, fi);
		
		Collections.sort(findBy, new Comparator<AutoRepairPO>() {// 排序
			public int compare(AutoRepairPO repair1, AutoRepairPO repair2) {
				return repair2.getRepairTime().compareTo(repair1.getRepairTime());
			}
		});
		
		List<AutoRepairVO> compartToVoList = autoRepairManager.compartToVoList(findBy);
		fi.setData(compartToVoList);
		return fi;
	}

	/**
	 * Lists violations inside the period bounds built on illegalDate, optionally for one driver
	 * and one illegalFlag value, both parsed from their text form. The rows keep the order
	 * findByStc returns, are converted by autoIllegalManager and set on fi as its data without
	 * memory paging.
	 */
	@Override
	public FlipInfo findByIllegal(FlipInfo fi, Map<String, Object> params) {
		Map<String, Object> param = new HashMap<String, Object>();
		
		param = getStartAndEndTime(params,"illegalDate_ge","illegalDate_le");
        
		if (params.get("driverId") != null) {
			param.put("autoDriverId", Long.valueOf(params.get("driverId").toString()));// 驾驶员id
		}
		if (params.get("illegalFlag") != null) {
			param.put("illegalFlag", Integer.valueOf(params.get("illegalFlag").toString()));
		}
		
		param.put("illegalDate_notNull", "");// 违章时间不为空
		List<AutoIllegalPO> findByStc = autoIllegalDao.findByStc(param, fi);
		
		List<AutoIllegalVO> compartToVoList = autoIllegalManager.compartToVoList(findByStc);
		fi.setData(compartToVoList);
		return fi;
	}
	
	public AutoIllegalDao getAutoIllegalDao() {
		return autoIllegalDao;
	}
	
	public void setAutoIllegalDao(AutoIllegalDao autoIllegalDao) {
		this.autoIllegalDao = autoIllegalDao;
	}

	public AutoIllegalManager getAutoIllegalManager() {
		return autoIllegalManager;
	}

	public void setAutoIllegalManager(AutoIllegalManager autoIllegalManager) {
		this.autoIllegalManager = autoIllegalManager;
	}

	public AutoRepairManager getAutoRepairManager() {
		return autoRepairManager;
	}

	public void setAutoRepairManager(AutoRepairManager autoRepairManager) {
		this.autoRepairManager = autoRepairManager;
	}

	public AutoDriverManager getAutoDriverManager() {
		return autoDriverManager;
	}

	public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
		this.autoDriverManager = autoDriverManager;
	}

	public AutoApplyDao getAutoApplyDao() {
		return autoApplyDao;
	}

	public void setAutoApplyDao(AutoApplyDao autoApplyDao) {
		this.autoApplyDao = autoApplyDao;
	}

	public AutoInfoDao getAutoInfoDao() {
		return autoInfoDao;
	}

	public void setAutoInfoDao(AutoInfoDao autoInfoDao) {
		this.autoInfoDao = autoInfoDao;
	}

	public AutoRepairDao getAutoRepairDao() {
		return autoRepairDao;
	}

	public void setAutoRepairDao(AutoRepairDao autoRepairDao) {
		this.autoRepairDao = autoRepairDao;
	}

	public AutoInfoManager getAutoInfoManager() {
		return autoInfoManager;
	}

	public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
		this.autoInfoManager = autoInfoManager;
	}

}
