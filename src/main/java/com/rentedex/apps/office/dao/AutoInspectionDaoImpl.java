/*
 * Implements AutoInspectionDao over BaseOfficeDao. findBy builds HQL from the first filter key
 * present, joined with a creator/related-member visibility clause and an account restriction, and
 * rewrites the plate filter in the caller's map. The three date queries each bind a fixed map for
 * one vehicle and differ in how they compare inspectionDate and expDate with the given dates. The
 * remaining methods delegate to generic helpers.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoInspectionPO;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoInspectionDaoImpl extends BaseOfficeDao implements AutoInspectionDao{

	/**
	 * The filter order is autoNumber, memberId, inspectionDate bounds, expDate bounds, and only
	 * the first key present adds a condition. The visibility clause binds :memberIds while the
	 * memberId filter binds :memberId, which are two separate keys. :createUser and :accountId are
	 * always named in the query.
	 */
	@Override
	public List<AutoInspectionPO> findBy(Map<String, Object> params, FlipInfo fi) {
		StringBuilder hsql = new StringBuilder();
		hsql.append("from AutoInspectionPO where ");
		
		//拼接创建人或者相关人员两种条件
		String sqlStr = " createUser  =:createUser or memberId in(:memberIds)";
		if(params.get("autoInfoId") != null){
			// With autoInfoId present, records of those vehicles become visible alongside the
			// creator and member terms.
			sqlStr = new StringBuilder(" autoInfoId in (:autoInfoId) or ").append(sqlStr).toString();
		}
		if (params.get("autoNumber") != null) {//车牌号
			// Gives a contains-match on the plate: the escaped text is wrapped in % and written
			// back into params.
			params.put("autoNumber", new StringBuilder("%").append(SQLWildcardUtil.escape(String.valueOf(params.get("autoNumber")))).append("%").toString());
			if(params.get("autoInfoId") != null){
				hsql.append(new StringBuilder("(autoInfoId in (select id from AutoInfoPO where autoNum like :autoNumber) and (").append(sqlStr).append("))").toString());
			}else{
				hsql.append(new StringBuilder("autoInfoId in (select id from AutoInfoPO where autoNum like :autoNumber) and (").append(sqlStr).append(")").toString());
			}
		}else if(params.get("memberId")!= null){
			hsql.append(new StringBuilder("memberId in (:memberId) and (").append(sqlStr).append(")").toString());
		} else if(params.get("inspectionDate_ge") != null || params.get("inspectionDate_le") != null){
			if(params.get("inspectionDate_ge") != null && params.get("inspectionDate_le") != null){
				// Both bounds are inclusive; when only one bound is present, the matching
				// one-sided comparison below is used instead.
				hsql.append(new StringBuilder("(inspectionDate >= :inspectionDate_ge and inspectionDate <= :inspectionDate_le) and (").append(sqlStr).append(")").toString());
			}else if(params.get("inspectionDate_ge") != null){
				hsql.append(new StringBuilder("inspectionDate >= :inspectionDate_ge and (").append(sqlStr).append(")").toString());
			}else{
				hsql.append(new StringBuilder("inspectionDate <= :inspectionDate_le and (").append(sqlStr).append(")").toString());
			}
		} else if(params.get("expDate_ge") != null || params.get("expDate_le") != null){
			if(params.get("expDate_ge") != null && params.get("expDate_le") != null){
				hsql.append(new StringBuilder("(expDate >= :expDate_ge and expDate <= :expDate_le) and (").append(sqlStr).append(")").toString());
			}else if(params.get("expDate_ge") != null){
				hsql.append(new StringBuilder("expDate >= :expDate_ge and (").append(sqlStr).append(")").toString());
			}else{
				hsql.append(new StringBuilder("expDate <= :expDate_le and (").append(sqlStr).append(")").toString());
			}
		} else {
			hsql.append(new StringBuilder("(").append(sqlStr).append(")").toString());
		}
		// Comes after every branch's closing parenthesis, so it limits all OR terms to the
		// account.
		hsql.append(" and accountId =:accountId ");
		hsql.append(" order by createDate desc");
		return super.findBy(hsql.toString(), params, fi);
	}

	@Override
	public List<AutoInspectionPO> findByInspectionDate(Long autoInfoId, Date startDate, Date endDate) {
		// A record matches when its inspection date or its expiry date falls inside
		// startDate..endDate, with both ends inclusive.
		String hsql = " from AutoInspectionPO where autoInfoId =:autoInfoId and ((inspectionDate >= :retrievalTime_ge and inspectionDate <= :retrievalTime_le) or (expDate >= :retrievalTime_ge and expDate <= :retrievalTime_le))";
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("retrievalTime_ge", startDate);
		params.put("retrievalTime_le", endDate);
		params.put("autoInfoId", autoInfoId);
		return  findBy(hsql, params, null);
	}
	
	@Override
	public List<AutoInspectionPO> findByInspectionDateArea(Long autoInfoId, Date startDate, Date endDate) {
		// Matches when either end of the window lies within a record's inspectionDate..expDate
		// span. For example, with a span of Mar 1 to Mar 31 and a window of Feb 1 to Apr 30,
		// neither end lies inside, so the record is not returned here, though findByInspectionDate
		// would return it.
		String hsql = " from AutoInspectionPO where autoInfoId =:autoInfoId and ((:retrievalTime_ge between inspectionDate and expDate) or (:retrievalTime_le between inspectionDate and expDate))";
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("retrievalTime_ge", startDate);
		params.put("retrievalTime_le", endDate);
		params.put("autoInfoId", autoInfoId);
		return  findBy(hsql, params, null);
	}
	
	@Override
	public List<AutoInspectionPO> findByInspectionDates(Long autoInfoId, Date startDate) {
		// Returns records whose inspectionDate..expDate span covers the single date, inclusive at
		// both ends.
		String hsql = " from AutoInspectionPO where autoInfoId =:autoInfoId and (inspectionDate <= :retrievalTime_ge and expDate >= :retrievalTime_ge)";
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("retrievalTime_ge", startDate);
		params.put("autoInfoId", autoInfoId);
		return  findBy(hsql, params, null);
	}

	@Override
	public void save(AutoInspectionPO autoInspectionPO) {
		super.save(autoInspectionPO);
	}

	@Override
	public AutoInspectionPO findById(Long id) {
		return super.getById(AutoInspectionPO.class, id);
	}

	@Override
	public void update(AutoInspectionPO autoInspectionPO) {
		super.update(autoInspectionPO);
	}

	@Override
	public int deleteBy(Map<String, Object> params) {
		return super.deleteBy(AutoInspectionPO.class, params);
	}

	@Override
	public List<AutoInspectionPO> findByAccountId(Long accountId) {
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("accountId", accountId);
		// Matches on accountId alone.
		return super.findBy(AutoInspectionPO.class, params);
	}
	
	

}
