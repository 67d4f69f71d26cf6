/*
 * Reads and writes vehicle repair and maintenance records through the BaseOfficeDao helpers. The
 * paged search builds an HQL string from the caller's map and passes the same map as its named
 * parameters. It applies at most one main filter, then an OR group that limits which records are
 * visible, then an account condition. Some map entries are rewritten in place along the way. The
 * three date lookups build fixed queries for one vehicle with their own maps and run them without
 * paging. Save, update, lookup by id and delete pass straight to the base class.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoRepairPO;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆维修保养表
 */

public class AutoRepairDaoImpl extends BaseOfficeDao implements AutoRepairDao {

	@Override
	public List<AutoRepairPO> findBy(Map<String, Object> paramMap, FlipInfo fi) {
		StringBuilder hql = new StringBuilder(); 
		// Visibility group: records created by :createUser or whose memberId is in :memberIds,
		// with the given vehicles ORed in when autoInfoId is present; the query always names these
		// parameters, so the map must hold createUser, memberIds and accountId.
		String sqlStr = " createUser =:createUser or memberId in(:memberIds)" ;
		if(paramMap.get("autoInfoId") != null){
			sqlStr = new StringBuilder().append("autoInfoId in (:autoInfoId) or").append(sqlStr).toString();
		}
		
		hql.append("from AutoRepairPO where ");
		
		// Either retrievalTime bound takes precedence and makes memberId, autoNumber and
		// repairType be ignored; otherwise memberId beats autoNumber, which beats repairType, and
		// only one of them is applied.
		if(paramMap.get("retrievalTime_ge") == null && paramMap.get("retrievalTime_le") == null){
			if(paramMap.get("memberId") != null ){
				hql.append(new StringBuilder("memberId in (:memberId) and (").append(sqlStr).append(")").toString());
			}else if(paramMap.get("autoNumber") != null){
				// Replaces the caller's entry with the escaped text wrapped in % signs, so the
				// like matches any autoNum containing it.
				paramMap.put("autoNumber", new StringBuilder().append("%").append(SQLWildcardUtil.escape(String.valueOf(paramMap.get("autoNumber")))).append("%").toString());
				if(paramMap.get("autoInfoId") != null){
					hql.append(new StringBuilder().append("autoInfoId in (select id from AutoInfoPO where autoNum like :autoNumber) and (").append(sqlStr).append(")").toString());
				}else{
					hql.append(new StringBuilder().append("autoInfoId in (select id from AutoInfoPO where autoNum like :autoNumber) and (").append(sqlStr).append(")").toString());
				}
			}else if(paramMap.get("repairType") != null){
				// Stored back as an Integer so it binds as a number; a non-numeric value throws
				// NumberFormatException.
				paramMap.put("repairType", Integer.valueOf(String.valueOf(paramMap.get("repairType"))));
				hql.append(new StringBuilder().append("repairType =:repairType and (").append(sqlStr).append(")").toString());
			}else{
				hql.append(new StringBuilder().append("(").append(sqlStr).append(")").toString());
			}
		}else{
			// Both bounds filter repairTime; when only one bound is given, the other side is left
			// open.
			if(paramMap.get("retrievalTime_ge") != null && paramMap.get("retrievalTime_le") != null ){
				hql.append(new StringBuilder().append("(repairTime >= :retrievalTime_ge and repairTime <= :retrievalTime_le) and (").append(sqlStr).append(")").toString());
			}else if(paramMap.get("retrievalTime_ge") != null){
				hql.append(new StringBuilder().append("repairTime >= :retrievalTime_ge and (").append(sqlStr).append(")").toString());
			}else{
				hql.append(new StringBuilder().append("repairTime <= :retrievalTime_le and (").append(sqlStr).append(")").toString());
			}
		}
		// Every branch wraps the OR group in parentheses, so this account condition applies to the
		// whole filter, not just the last OR term.
		hql.append(" and accountId =:accountId ");
		hql.append(" order by createDate desc");
		return  super.findBy(hql.toString(), paramMap, fi);
	}
	
	@Override
	public void save(AutoRepairPO autoRepairPo) {
		super.save(autoRepairPo);
	}

	@Override
	public void update(AutoRepairPO autoRepairPo) {
		super.update(autoRepairPo);
	}

	@Override
	public AutoRepairPO findById(Long autoRepairPoId) {
		return super.getById(AutoRepairPO.class, autoRepairPoId);
	}

	@Override
	public int deleteBy(Map<String, Object> map) {
		return super.deleteBy(AutoRepairPO.class, map);
	}

	@Override
	public List<AutoRepairPO> findByRepairTime(Long autoInfoId, Date startDate, Date endDate) {
		// Returns repairs whose repairTime-to-retrievalTime period contains startDate or endDate.
		// For a 5th–20th range, a repair from the 1st to the 10th matches, but one from the 6th to
		// the 8th contains neither date and is left out.
		String hsql = " from AutoRepairPO where autoInfoId =:autoInfoId and ((:retrievalTime_ge between repairTime and retrievalTime) or (:retrievalTime_le between repairTime and retrievalTime))";
		Map<String, Object> con = new HashMap<String, Object>();
		con.put("retrievalTime_ge", startDate);
		con.put("retrievalTime_le", endDate);
		con.put("autoInfoId", autoInfoId);
		return  this.findBy(hsql, con, null);
	}
	@Override
	public List<AutoRepairPO> findByRepairTimeArea(Long autoInfoId, Date startDate, Date endDate) {
		StringBuilder hql = new StringBuilder();
		hql.append(" from AutoRepairPO where autoInfoId =:autoInfoId and ");
		// Four overlap cases: the repair starts inside the range and ends after it, covers the
		// whole range, starts before it and ends inside it, or lies wholly inside it.
		hql.append("((repairTime >= :startDate and repairTime <= :endDate and retrievalTime >=:endDate)");
		hql.append(" or (repairTime <= :startDate and repairTime <= :endDate  and retrievalTime >= :startDate  and retrievalTime >= :endDate)  ");
		hql.append(" or (repairTime <= :startDate and retrievalTime >= :startDate and retrievalTime <=:endDate)");
		hql.append(" or (repairTime >= :startDate and retrievalTime <= :endDate))");
		// The keys must match the named parameters in the HQL above; no paging info is passed.
		Map<String, Object> con = new HashMap<String, Object>();
		con.put("startDate", startDate);
		con.put("endDate", endDate);
		con.put("autoInfoId", autoInfoId);
		return  this.findBy(hql.toString(), con, null);
	
	}
	@Override
	public List<AutoRepairPO> findByRepairTimes(Long autoInfoId, Date startDate) {
		// Repairs under way at startDate: started on or before it and retrieved on or after it,
		// both ends inclusive.
		String hsql = " from AutoRepairPO where autoInfoId =:autoInfoId and (repairTime <= :retrievalTime_ge and retrievalTime >= :retrievalTime_ge)";
		Map<String, Object> con = new HashMap<String, Object>();
		con.put("retrievalTime_ge", startDate);
		con.put("autoInfoId", autoInfoId);
		return  this.findBy(hsql, con, null);
	}

	@Override
	public List<AutoRepairPO> findByAccountId(Long accountId) {
		Map<String, Object> con = new HashMap<String, Object>();
		con.put("accountId", accountId);
		return super.findBy(AutoRepairPO.class, con);
	}

	/**
	 * Builds no HQL here; the conditions and paging go straight to the base class.
	 */
	@Override
	public List<AutoRepairPO> findByStc(Map<String, Object> con, FlipInfo fi) {
		return  super.findBy(AutoRepairPO.class, con, fi);
	}

}
