/*
 * Reads and writes vehicle insurance records through the BaseOfficeDao helpers. The paged search
 * builds HQL from the caller's map, picks at most one main filter by a fixed priority, and always
 * adds a visibility OR group and an account condition. Some map entries are rewritten in place.
 * Three overlap lookups for one vehicle build fixed queries with their own maps and run through
 * the inherited string-query findBy without paging. The other methods pass straight to the base
 * class.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoSafetyPO;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoSafetyDaoImpl extends BaseOfficeDao implements AutoSafetyDao {

	@Override
	public List<AutoSafetyPO> findBy(Map<String, Object> con, FlipInfo fi) {

		StringBuilder hsql = new StringBuilder();
		hsql.append("from AutoSafetyPO where ");
		
		// Records created by :createUser or whose memberId is in :memberIds, widened by the given
		// vehicles when autoInfoId is present; the map must therefore always hold createUser,
		// memberIds and accountId.
		String sqlStr = " createUser =:createUser or memberId in(:memberIds)" ;
		if(con.get("autoInfoId") != null){
			sqlStr = new StringBuilder().append("autoInfoId in (:autoInfoId) or ").append(sqlStr).toString();
		}
		
		// Filter priority: autoNumber, then memberId, then insuredDate bounds, then expDate
		// bounds, then policyNum, then insureCompany. Only the first one present is applied, and
		// the rest are ignored.
		if(con.get("autoNumber") != null){
			con.put("autoNumber", new StringBuilder().append("%").append(SQLWildcardUtil.escape(String.valueOf(con.get("autoNumber")))).append("%").toString());
			if(con.get("autoInfoId") != null){
				hsql.append(new StringBuilder().append("(autoInfoId in (select id from AutoInfoPO where autoNum like :autoNumber) and (").append(sqlStr).append("))").toString());
			}else{
				hsql.append(new StringBuilder().append("autoInfoId in (select id from AutoInfoPO where autoNum like :autoNumber) and (").append(sqlStr).append(")").toString());
			}
		}else if(con.get("memberId") != null){
			hsql.append(new StringBuilder().append("memberId in (:memberId) and (").append(sqlStr).append(")").toString());
		}else{
			if(con.get("insuredDate_ge") == null && con.get("insuredDate_le") == null){
				if(con.get("expDate_ge") == null && con.get("expDate_le") == null){
					if(con.get("policyNum") != null){
						// The text and company filters are replaced in the caller's map with
						// escaped text between % signs, so a value matches anywhere in the field.
						con.put("policyNum", new StringBuilder().append("%").append(SQLWildcardUtil.escape(String.valueOf(con.get("policyNum")))).append("%").toString());
						hsql.append(new StringBuilder().append(" policyNum like :policyNum and (").append(sqlStr).append(")").toString());
					}else if(con.get("insureCompany") != null){
						con.put("insureCompany", new StringBuilder().append("%").append(SQLWildcardUtil.escape(String.valueOf(con.get("insureCompany")))).append("%").toString());
						hsql.append(new StringBuilder().append(" insureCompany like :insureCompany and (").append(sqlStr).append(")").toString());
					}else{
						hsql.append(new StringBuilder().append("(").append(sqlStr).append(")").toString());
					}
				}else{
					// With both bounds the range is closed; with one bound, the other side is left
					// open.
					if(con.get("expDate_ge") != null && con.get("expDate_le") != null ){
						hsql.append(new StringBuilder().append("(expDate >= :expDate_ge and expDate <= :expDate_le) and (").append(sqlStr).append(")").toString());
					}else if(con.get("expDate_ge") != null){
						hsql.append(new StringBuilder().append("expDate >= :expDate_ge and (").append(sqlStr).append(")").toString());
					}else{
						hsql.append(new StringBuilder().append("expDate <= :expDate_le and (").append(sqlStr).append(")").toString());
					}
				}
			}else{
				if(con.get("insuredDate_ge") != null && con.get("insuredDate_le") != null ){
					hsql.append(new StringBuilder().append("(insuredDate >= :insuredDate_ge and insuredDate <= :insuredDate_le) and (").append(sqlStr).append(")").toString());
				}else if(con.get("insuredDate_ge") != null){
					hsql.append(new StringBuilder().append("insuredDate >= :insuredDate_ge and (").append(sqlStr).append(")").toString());
				}else{
					hsql.append(new StringBuilder().append("insuredDate <= :insuredDate_le and (").append(sqlStr).append(")").toString());
				}
			}
		}
		
		// Because each branch parenthesizes the OR group, the account condition limits the whole
		// filter.
		hsql.append(" and accountId =:accountId ");
		hsql.append(" order by createDate desc");
		return super.findBy(hsql.toString(), con, fi);
	}
	
	@Override//按选择的车辆查询是否在保险期内
	public List<AutoSafetyPO> findByInsuredDate(Long autoInfoId, Date startDate, Date endDate) {
		// Matches a policy only if its start or end date falls inside the range. A policy from
		// January to December tested against March to April has neither date inside, so it is not
		// returned.
		String hsql = " from AutoSafetyPO where autoInfoId =:autoInfoId and ((insuredDate >= :retrievalTime_ge and insuredDate <= :retrievalTime_le) or (expDate >= :retrievalTime_ge and expDate <= :retrievalTime_le))";
		Map<String, Object> con = new HashMap<String, Object>();
		con.put("retrievalTime_ge", startDate);
		con.put("retrievalTime_le", endDate);
		con.put("autoInfoId", autoInfoId);
		return  this.findBy(hsql, con, null);
	}
	
	@Override
	public List<AutoSafetyPO> findByInsuredDateArea(Long autoInfoId, Date startDate, Date endDate) {
		// Tests the range ends against each policy period instead, so the January-to-December
		// policy above matches because March falls inside it.
		String hsql = " from AutoSafetyPO where autoInfoId =:autoInfoId and ((:retrievalTime_ge between insuredDate and expDate) or (:retrievalTime_le between insuredDate and expDate))";
		Map<String, Object> con = new HashMap<String, Object>();
		con.put("retrievalTime_ge", startDate);
		con.put("retrievalTime_le", endDate);
		con.put("autoInfoId", autoInfoId);
		return  this.findBy(hsql, con, null);
	}
	@Override
	public List<AutoSafetyPO> findByInsuredDates(Long autoInfoId, Date startDate) {
		// Policies in force at startDate: insured on or before it and expiring on or after it,
		// both ends inclusive.
		String hsql = " from AutoSafetyPO where autoInfoId =:autoInfoId and (insuredDate <= :retrievalTime_ge and expDate >= :retrievalTime_ge)";
		Map<String, Object> con = new HashMap<String, Object>();
		con.put("retrievalTime_ge", startDate);
		con.put("autoInfoId", autoInfoId);
		return  this.findBy(hsql, con, null);
	}

	@Override
	public void save(AutoSafetyPO autoSafetyPo) {
		super.save(autoSafetyPo);
	}

	@Override
	public AutoSafetyPO findById(Long autoSafetyPoId) {
		return super.getById(AutoSafetyPO.class, autoSafetyPoId);
	}

	@Override
	public void update(AutoSafetyPO autoSafetyPo) {
		super.update(autoSafetyPo);
	}

	@Override
	public int deleteBy(Map<String, Object> map) {
		return super.deleteBy(AutoSafetyPO.class, map);
	}

	/**
	 * The only condition is accountId, and no paging is applied.
	 */
	@Override
	public List<AutoSafetyPO> findByAccountId(Long accountId) {
		Map<String, Object> con = new HashMap<String, Object>();
		con.put("accountId", accountId);
		return super.findBy(AutoSafetyPO.class, con);
	}

}
