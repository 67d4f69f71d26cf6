/*
 * Stores and looks up read records through DBAgent, running HQL with named parameters against the
 * BbsRead entity.
 */
package com.rentedex.v3x.bbs.dao;

import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.bbs.domain.BbsRead;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BbsReadDaoImpl implements BbsReadDao {
	
	@Override
	public void save(BbsRead bbsRead) {
		DBAgent.save(bbsRead);
	}

	@Override
	public List<BbsRead> getByBbsId(Long bbsId) {
		String hql = "from BbsRead where bbsId = :bbsId";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("bbsId", bbsId);
		return DBAgent.find(hql, params);
	}

	@Override
	public BbsRead getByBbsIdAndUserId(Long bbsId, Long userId) {
		String hql = "from BbsRead where bbsId = :bbsId and userId = :userId";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userId", userId);
		params.put("bbsId", bbsId);
		@SuppressWarnings("unchecked")
		List<BbsRead> list = DBAgent.find(hql,params);
		// Returns null when the user has no read record for that item; if several exist, the first
		// one returned is used, with no ordering.
		if(list == null || list.isEmpty()){
			return null;
		}
		return list.get(0);
	}

	@Override
	public List<Long> getByBbsIdsAndUserId(Long userId, List<Long> bbsIds) {
		// The result holds only the ids from bbsIds that have a record for this user; an id
		// repeats if the user has several records for it.
		String hql = "select bbsId from BbsRead where bbsId in (:ids) and userId = :userId";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("ids",bbsIds);
		params.put("userId",userId);
		List<Long> list  = DBAgent.find(hql,params);
		return list;
	}

}
