/*
 * Declares data access for vehicle inspection records: a paged filtered search, save, update,
 * lookup by id, delete by criteria, all records of an account, and three per-vehicle date queries
 * taking either a range or a single date.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoInspectionPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface AutoInspectionDao {
	List<AutoInspectionPO> findBy(Map<String, Object> params, FlipInfo fi);


	void save(AutoInspectionPO autoInspectionPO);


	AutoInspectionPO findById(Long id);


	void update(AutoInspectionPO autoInspectionPO);


	int deleteBy(Map<String, Object> params);


	List<AutoInspectionPO> findByAccountId(Long accountId);


	List<AutoInspectionPO> findByInspectionDate(Long autoInfoId, Date startDay, Date endDay);


	List<AutoInspectionPO> findByInspectionDateArea(Long autoInfoId, Date startDay, Date endDay);


	List<AutoInspectionPO> findByInspectionDates(Long autoInfoId, Date startDay);
}
