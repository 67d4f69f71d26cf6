/*
 * Declares the vehicle operations: create, update, delete and lookup of AutoInfoPO with FlipInfo
 * paging, and vehicle lists scoped to a user as driver, admin or both, optionally by state. It
 * also declares lookup by plate number and spreadsheet import and export with per-field checks.
 * AutoIllegalManagerImpl uses findById, findAllAutoIdByNumber and the vehicle's manager and driver
 * fields to filter and notify.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.po.AutoCategoryPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.vo.AutoInfoVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public interface AutoInfoManager {

	AutoInfoPO save(Map<String, Object> param);
	

	FlipInfo find(FlipInfo fi, Map<String, Object> param);

	AutoInfoPO update(Map<String, Object> param);

	FlipInfo deleteBy(Map<String, Object> param);

	/**
	 * AutoIllegalManagerImpl treats a null result as "vehicle not found" and falls back to an
	 * empty vehicle number or an empty recipient list.
	 */
	AutoInfoPO findById(Long id);

	void deleteByIds(List<String> ids);

	FlipInfo listAutoManager(FlipInfo fi, Map<String, Object> param);

	String isUniqName(String name, Long id);

	String getAttachment(Long fileUrl);

	/**
	 * 查询人员有权限的车辆（人是驾驶员）
	 * @param userId
	 * @return
	 */
	List<AutoInfoPO> findHasAclCarByDriver(Long userId);

	//初始化页面
	AutoInfoVO preNew();
    /**
     * 查询人员有权限的车辆（人是车辆管理员）
     * @param userId
     * @return
     */
    List<AutoInfoPO> findHasAclCarByAdmin(Long userId);

    /**
     * 查询人员有权限的车辆
     * @return
     */
    List<AutoInfoPO> findHasAclCarByUser(Long userId);

    /**
     * 根据车牌号查找车辆
     * @param autoNum
     * @return
     */
    List<AutoInfoPO> findByAutoNum(String autoNum);

    /**
     * 查询车辆管理员
     * @return
     */
    Set<Long> findAutoInfoManager();

    void exportAutoInfo(Map<String, Object> param);

    int saveUpdates(Map map);

    List<AutoInfoPO> saveAllList(List<AutoInfoPO> autoInfoPOS);

    /**
     * Takes a map of titles to integers and the rows as lists of strings, and returns a list of
     * strings.
     */
    List<String> checkExcel(Map<String, Integer> title, List<List<String>> data);

    String checkNum(String num, List<String> nums);

    String checkAutoType(String type);

    String checkCategory(String category);

    List<AutoInfoPO> findByAutoNum(String autoNum, Collection<Long> carIds);


    /**
     * Any number of states may be passed as varargs to narrow the admin-scoped result.
     */
    List<AutoInfoPO> findHasAclCarByAdmin2States(Long userId, AutoInfoStateEnum... autoInfoStateEnums);


	/**
	 * AutoIllegalManagerImpl.find passes an empty string when no number was given and reads size()
	 * on the result without a null check, so it relies on a non-null list.
	 */
	List<Long> findAllAutoIdByNumber(String autoNumber);

	FlipInfo findAllAutoByAccount(FlipInfo fi, Map<String, Object> param);

	List<AutoInfoPO> doImport(HttpServletRequest request, List<ImportInfoPO> importInfos, String repeat);

	/**
	 * 查找当前人能借车 车辆  根据车辆  的管理员 驾驶员
	 * @param currentUserId
	 * @return
	 */
	List<Long> findHasAclByUser(Long currentUserId);

    List<AutoCategoryPO> findCategoryByCurUser();


    void deleteDriver(List<Long> allId);

    List<AutoInfoPO> findHasAclCarByAdminByStc(Long userId);

	List<AutoInfoPO> findHasAclCarByUserAndState(Long currentUserId, AutoInfoStateEnum... autoInfoStateEnums);


	List<AutoInfoPO> findByAccountId(Long accountId);


   
}
