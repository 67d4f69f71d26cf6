/*
 * Declares data access for vehicle violation records: a paged filtered search, a plain map search,
 * save, update, lookup by id, delete by criteria, account and per-vehicle date-range lookups, and
 * finding the driver behind a violation.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoIllegalPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface AutoIllegalDao {


	List<AutoIllegalPO> findBy(Map<String, Object> params, FlipInfo fi);


	void save(AutoIllegalPO autoIllegalPO);


	AutoIllegalPO findById(Long id);


	void update(AutoIllegalPO autoIllegalPO);


	int deleteBy(Map<String, Object> params);


	Object findDriverByIllegal(Long autoInfoId, Date illegalDate);


	List<AutoIllegalPO> findByAccountId(Long accountId);


	List<AutoIllegalPO> findByStc(Map<String, Object> params, FlipInfo flipInfo);


	List<AutoIllegalPO> findByIllegalDate(Long autoInfoId, Date startDay, Date endDay);
	
}
