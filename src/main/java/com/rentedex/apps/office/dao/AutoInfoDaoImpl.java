/*
 * Implements AutoInfoDao by delegating reads, criteria deletes and criteria updates to
 * BaseOfficeDao's class-based helpers, and save, delete and bulk save directly to DBAgent.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoInfoDaoImpl extends BaseOfficeDao implements AutoInfoDao {

	@Override
	public AutoInfoPO getById(Long id) {
		return getById(AutoInfoPO.class, id);
	}
	
	@Override
	public List<AutoInfoPO> findByIds(Collection<Number> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The whole collection is bound under the id key for the class-based finder.
		params.put("id", ids);
		return findBy(AutoInfoPO.class, params);
	}

	@Override
	public List<AutoInfoPO> findBy(Map<String, Object> params) {
		// Sorts newest first; id breaks ties between equal createDate values, so the order stays
		// the same across calls and pages.
		String orderBy = "order by _this.createDate desc,_this.id";
		return findBy(AutoInfoPO.class, params, orderBy, null);
	}
	
	@Override
	public List<AutoInfoPO> findBy(Map<String, Object> params, FlipInfo fi) {
		String orderBy = "order by _this.createDate desc,_this.id";
		return findBy(AutoInfoPO.class, params, orderBy, fi);
	}

	@Override
	public int deleteBy(Map<String, Object> params) {
		return deleteBy(AutoInfoPO.class, params);
	}

	@Override
	public int updateBy(Map<String, Object> params, Map<String, Object> condition) {
		return updateBy(AutoInfoPO.class, params, condition);
	}
	
	@Override
	public void save(AutoInfoPO po) {
		// Goes straight to DBAgent, with no field stamping or checks in this method.
		DBAgent.save(po);
	}
	
	@Override
	public void delete(AutoInfoPO po) {
		DBAgent.delete(po);
	}

	@Override
	public List<AutoInfoPO> saveAllList(List<AutoInfoPO> po) {
		return DBAgent.saveAll(po);
	}

	@Override
	public List<AutoInfoPO> find(String hql, Map<String, Object> namedParameterMap, FlipInfo fi) {
		// Runs caller-supplied HQL with its named parameters and optional paging.
		return super.findBy(hql, namedParameterMap, fi);
	}
}
