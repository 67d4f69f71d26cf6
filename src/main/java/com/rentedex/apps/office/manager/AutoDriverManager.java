/*
 * Declares the driver service: listing within the current unit, with and without paging, save and
 * update, a duplicate-name check, soft deletion by driver id or by organization member, name
 * lookup, syncing system-member drivers with member changes, and a combined list of drivers and
 * vehicle administrators.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.vo.AutoDriverVO;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: AutoDriverManager
 * </p>
 */
public interface AutoDriverManager {
	FlipInfo find(FlipInfo fi, Map<String, Object> params);

	AutoDriverPO findById(Long id);

	void save(AutoDriverVO autoDriver);

	void update(AutoDriverVO autoDriver);

	boolean isUniqDriver(AutoDriverVO autoDriver);

	int deleteByIds(List<String> ids);

	/**
	 * A null accountId matches the member's drivers in every unit.
	 */
	int deleteByMemberId(Long memberId,Long accountId);

	String getDriverNameById(Long driverId);

	FlipInfo getAll(FlipInfo fi, Map<String, Object> params);

	AutoDriverPO getSystemDriver(Long systemMemberId,Long accountId);

	void updateSystemDriver(V3xOrgMember member);

	FlipInfo getAllDriverAndCarsAdmin(FlipInfo fi, Map<String, Object> params);
	
	/**
	 * 获取全部单位下的驾驶员
	 * @return
	 */
	List<AutoDriverPO> findAllDriver();
	
	/**
	 * 根据单位id查询对应的驾驶员
	 * @param accountId
	 * @return
	 */
	List<AutoDriverPO> findDriverByAccountId(Long accountId);

}
