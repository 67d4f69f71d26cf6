/*
 * Declares data access for vehicle insurance records: a paged filtered search, save, update,
 * lookup by id, delete by conditions, an account-wide list, and three date lookups for one
 * vehicle.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoSafetyPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface AutoSafetyDao {
	
	public List<AutoSafetyPO> findBy(Map<String, Object> conditionMap, FlipInfo fi);
	
	public void save(AutoSafetyPO autoSafetyPo);
	
	public AutoSafetyPO findById(Long autoSafetyPoId );
	
	public void update(AutoSafetyPO autoSafetyPo );
	
	public int deleteBy(Map<String, Object> conditionMap);
	/**
	 * 用于根据单位查询方法
	 * @param accountId 当前登陆人的单位id
	 */
	public List<AutoSafetyPO> findByAccountId(Long accountId);

	/**
	 * In AutoSafetyDaoImpl, matches policies whose insuredDate or expDate falls inside the range.
	 */
	public List<AutoSafetyPO> findByInsuredDate(Long autoInfoId, Date startDate, Date endDate);

	public List<AutoSafetyPO> findByInsuredDateArea(Long autoInfoId, Date startDate, Date endDate);

	public List<AutoSafetyPO> findByInsuredDates(Long autoInfoId, Date startDate);
	
}
