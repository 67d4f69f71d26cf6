/*
 * Declares data access for vehicle repair records: a paged filtered search, save, update, lookup
 * by id, delete by criteria, account lookup, a pass-through map search, and three per-vehicle
 * queries taking either a date range or a single start date.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoRepairPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface AutoRepairDao {
	List<AutoRepairPO> findBy(Map<String, Object> params, FlipInfo fi);

	void save(AutoRepairPO autoRepairPO);

	void update(AutoRepairPO autoRepairPO);

	AutoRepairPO findById(Long autoRepairPoId);

	int deleteBy(Map<String, Object> map);

	List<AutoRepairPO> findByRepairTime(Long autoInfoId, Date startDay, Date endDay);

	List<AutoRepairPO> findByAccountId(Long accountId);

	List<AutoRepairPO> findByRepairTimeArea(Long autoInfoId, Date startDay, Date endDay);

	List<AutoRepairPO> findByStc(Map<String, Object> params, FlipInfo fi);

	List<AutoRepairPO> findByRepairTimes(Long autoInfoId, Date startDay);
}
