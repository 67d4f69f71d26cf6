/*
 * Implements AssetApplyDao by passing each call to the BaseOfficeDao helpers with the entity class
 * and a condition map keyed by property name. Only the amount sum uses hand-written HQL, which it
 * runs through DBAgent.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetHandleLogPO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetApplyDaoImpl extends BaseOfficeDao implements AssetApplyDao {

    @Override
	public List<AssetApplyPO> findBy(Map<String, Object> queryMap, String orderBy, FlipInfo fi) {
        return findBy(AssetApplyPO.class,queryMap,orderBy,fi);
    }

    @Override
    public List<AssetApplyPO> findByIds(Collection<? extends Number> applyIds){
        Map<String,Object>  params = new HashMap<String, Object>();
        params.put("id",applyIds);
        // No FlipInfo is given, so every matching apply comes back unpaged, newest first.
        return findBy(AssetApplyPO.class,params," order by createDate desc",null);
    }

    @Override
    public AssetApplyPO getById(Long id) {
        return getById(AssetApplyPO.class, id);
    }

	@Override
	public int updateBy(Map<String, Object> updateMap, Map<String, Object> condition) {
		return updateBy(AssetApplyPO.class,updateMap,condition);
	}

    /**
     * 通过申请id查询提醒处理记录
     */
    @Override
    public List<AssetHandleLogPO> findAssetHandleLogByApplyId(Long assetApplyId){
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("assetApplyId",assetApplyId);
        // The logs come back unpaged and oldest first.
        return findBy(AssetHandleLogPO.class,params," order by handleTime asc",null);
    }


    @Override
    public Long findRemindCountByApplyId(Long assetApplyId,Integer type) {

        StringBuilder hql = new StringBuilder();
        hql.append("select sum(_this.amount) from AssetHandleLogPO _this ");
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("assetApplyId",assetApplyId);
        params.put("type",type);
        // HqlUtil.buildCondition adds the conditions built from params, on alias _this, to the
        // select, so both keys must be in the map before the query runs.
        HqlUtil.buildCondition(hql,params,"_this");
        List<Long> amounts = DBAgent.find(hql.toString(),params);
        Long amount;
        // A SQL sum over no matching rows gives one row holding null, so an empty result and a
        // null sum both become 0. For example, logs of the given type with amounts 2 and 3 give 5.
        if(!amounts.isEmpty()){
            amount = amounts.get(0);
            if(amount==null) amount=0L;
        }else{
            amount=0L;
        }

        return amount;
    }

    @Override
    public int deleteHandleLogByApplyId(Long id) {
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("assetApplyId",id);
        // Removes every handle log of the apply and returns the count reported by deleteBy.
        return deleteBy(AssetHandleLogPO.class,params);
    }

    @Override
    public List<AssetApplyPO> findAssetInfoByUse(Map<String,Object> param) {
        return findBy(AssetApplyPO.class,param);
    }
}
