/*
 * Implements AutoIllegalDao on top of BaseOfficeDao's generic HQL helpers and DBAgent. findBy
 * builds an HQL string from the first filter key present in the caller's map, always joined with a
 * creator/driver visibility clause and an account restriction. The other lookups bind a small
 * fixed parameter map and delegate to inherited finders. findDriverByIllegal reaches into
 * AutoApplyPO to match a violation date against a vehicle application's actual out and back times.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.po.AutoIllegalPO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoIllegalDaoImpl extends BaseOfficeDao implements AutoIllegalDao {

	/**
	 * Only one filter is applied, chosen in the order autoNumber, driver, illegalDate bounds,
	 * illegalFlagStr, dealStateStr; any later keys add nothing to the HQL. The caller's map is
	 * changed in place, since like-patterns and Integer conversions overwrite its values. The
	 * query always names :createUser, :autoDriverId and :accountId, so the map is expected to
	 * carry those keys.
	 */
	@Override
	public List<AutoIllegalPO> findBy(Map<String, Object> params, FlipInfo fi) {
		StringBuilder hsql = new StringBuilder();
		hsql.append("from AutoIllegalPO where ");
		
		//拼接创建人或者驾驶员两种条件
		String sqlStr = " createUser=:createUser or autoDriverId in (:autoDriverId)";
		// With autoInfoId present, the visibility clause becomes three ORed terms: autoInfoId in
		// (...) or createUser=... or autoDriverId in (...).
		if(params.get("autoInfoId") != null){
			sqlStr = new StringBuilder("autoInfoId in (:autoInfoId) or").append(sqlStr).toString();
		}
		if (params.get("autoNumber") != null) {//车牌号
			// Wraps the escaped plate text in % on both sides, so the plate matches anywhere
			// inside autoNum, and writes it back into params.
			params.put("autoNumber", new StringBuilder("%").append(SQLWildcardUtil.escape(String.valueOf(params.get("autoNumber")))).append("%").toString());
			if(params.get("autoInfoId") != null){
				hsql.append(new StringBuilder("(autoInfoId in (select id from AutoInfoPO where autoNum like :autoNumber) and (").append(sqlStr).append("))").toString());
			}else{
				hsql.append(new StringBuilder("autoInfoId in (select id from AutoInfoPO where autoNum like :autoNumber) and (").append(sqlStr).append(")").toString());
			}
		}else if (params.get("driver") != null) {//驾驶员名称
			params.put("driver", new StringBuilder("%").append(SQLWildcardUtil.escape(String.valueOf(params.get("driver")))).append("%").toString());
			hsql.append(new StringBuilder("autoDriverId in (select id from AutoDriverPO where memberName like :driver) and (").append(sqlStr).append(")").toString());
		} else if (params.get("illegalDate_ge") != null || params.get("illegalDate_le") != null) {//违章时间
			if(params.get("illegalDate_ge") != null && params.get("illegalDate_le") != null){
				hsql.append(new StringBuilder(" (illegalDate >=:illegalDate_ge and illegalDate <=:illegalDate_le)  and (").append(sqlStr).append(")").toString());
			}else if(params.get("illegalDate_le")!=null){
				hsql.append(new StringBuilder(" illegalDate <=:illegalDate_le and (").append(sqlStr).append(")").toString());
			}else{
				hsql.append(new StringBuilder(" illegalDate >=:illegalDate_ge and (").append(sqlStr).append(")").toString());
			}
			
		} else if (params.get("illegalFlagStr") != null) {//是否违章
			// Rebinds the flag as an Integer, e.g. "1" becomes 1; a non-numeric value throws
			// NumberFormatException here.
			params.put("illegalFlagStr", Integer.valueOf(String.valueOf(params.get("illegalFlagStr"))));
			hsql.append(new StringBuilder(" illegalFlag =:illegalFlagStr and (").append(sqlStr).append(")").toString());
		} else if (params.get("dealStateStr") != null) {//处理状态
			params.put("dealStateStr", Integer.valueOf(String.valueOf(params.get("dealStateStr"))));
			hsql.append(new StringBuilder(" dealState =:dealStateStr and (").append(sqlStr).append(")").toString());
		} else {
			// With no filter key, the visibility clause is still parenthesized so the following
			// accountId condition covers every OR term.
			hsql.append(new StringBuilder("(").append(sqlStr).append(")").toString());
		}
		// Every branch ends with a closing parenthesis, so this AND limits the whole result to the
		// one account.
		hsql.append(" and accountId =:accountId");
		hsql.append (" order by createDate desc");
		return super.findBy(hsql.toString(), params, fi);
	}

	@Override
	public void save(AutoIllegalPO autoIllegalPO) {
		super.save(autoIllegalPO);
	}

	@Override
	public AutoIllegalPO findById(Long id) {
		return super.getById(AutoIllegalPO.class, id);
	}

	@Override
	public void update(AutoIllegalPO autoIllegalPO) {
		super.update(autoIllegalPO);
	}

	@Override
	public int deleteBy(Map<String, Object> params) {
		return super.deleteBy(AutoIllegalPO.class, params);
	}
	
	//查找驾驶员，根据违章日期来确定当时使用汽车的那个司机
	@Override
	public Object findDriverByIllegal(Long autoInfoId,Date illegalDate) {
		// Looks for an application of this vehicle in the remanded state whose realOuttime and
		// realBacktime enclose illegalDate, inclusive at both ends.
		StringBuilder hql = new StringBuilder();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("applyAutoId", autoInfoId);
		param.put("illegalDate", illegalDate);
		param.put("state", AutoApplyState.remanded.value);
		hql.append("select applyDriver from  AutoApplyPO where applyAutoId =:applyAutoId and realOuttime <=:illegalDate and realBacktime>=:illegalDate and state=:state");
		List drivers = DBAgent.find(hql.toString(), param);
		// If several applications match, the first row is returned in whatever order the query
		// yields, since there is no order by; with no match the result is null.
		if(!drivers.isEmpty()){
			return drivers.get(0);
		}
		return null;
	}

	@Override
	public List<AutoIllegalPO> findByIllegalDate(Long autoInfoId, Date startDate, Date endDate) {
		// Both range ends are inclusive, and the inherited finder is called with a null FlipInfo.
		String hsql = " from AutoIllegalPO where autoInfoId =:autoInfoId and (illegalDate >= :retrievalTime_ge and illegalDate <= :retrievalTime_le)";
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("retrievalTime_ge", startDate);
		params.put("retrievalTime_le", endDate);
		params.put("autoInfoId", autoInfoId);
		return findBy(hsql, params, null);
	}

	@Override
	public List<AutoIllegalPO> findByAccountId(Long accountId) {
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("accountId", accountId);
		// Matches on accountId alone through the class-based finder.
		return super.findBy(AutoIllegalPO.class, params);
	}
	
	@Override
	public List<AutoIllegalPO> findByStc(Map<String, Object> params, FlipInfo fi) {
		// Unlike findBy, the map goes straight to the generic class-based finder, with no
		// visibility clause and no rewriting of values.
		return super.findBy(AutoIllegalPO.class, params, fi);
	}

	
}
