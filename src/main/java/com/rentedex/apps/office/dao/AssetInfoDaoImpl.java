/*
 * Implements AssetInfoDao on the BaseOfficeDao helpers and DBAgent. The two asset-number lookups
 * restrict matches to AppContext.currentAccountId(), while the other queries apply only the
 * conditions the caller passes.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetInfoDaoImpl extends BaseOfficeDao implements AssetInfoDao {


    @Override
	public List<AssetInfoPO> listAssetInfo(Map<String, Object> params, FlipInfo fi) {
	    // Paged by fi, newest first.
	    return findBy(AssetInfoPO.class,params,"order by createDate desc",fi);
    }

    @Override
    public void save(AssetInfoPO po) {
         // saveOrUpdate lets the same call insert a new record or update a stored one.
         DBAgent.saveOrUpdate(po);
    }

    @Override
	public void deleteByIds(List<Long> ids) {
        deleteByIds(AssetInfoPO.class,ids);
    }

    @Override
    public List<AssetInfoPO> findByIds(Collection<Long> ids){
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("id",ids);
        return findBy(AssetInfoPO.class,params);
    }

    @Override
	public AssetInfoPO getById(Long assetId) {
        return getById(AssetInfoPO.class,assetId);
    }

	@Override
	public List<AssetInfoPO> saveList(List<AssetInfoPO> assetInfos) {
		return saveAll(assetInfos);
    }
    
	@Override
	public AssetInfoPO getByNum(String assetNum) {
		// Matches on assetNum within the current account, like findByAssetNum.
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("assetNum", assetNum);
		params.put("accountId", AppContext.currentAccountId());
		List<AssetInfoPO> list = findBy(AssetInfoPO.class, params);
		// Only the first match is returned, and with no match the result is null.
		return list == null || list.isEmpty() ? null : list.get(0);
    }

	@Override
	public List<AssetInfoPO> findBy(Map<String, Object> condition) {
		return findBy(AssetInfoPO.class,condition);
    }


	@Override
	public void deleteByObj(AssetInfoPO assetInfo) {
		DBAgent.delete(assetInfo);
    }


	@Override
	public void updateById(Map<String, Object> updateParam, Map<String, Object> condition) {
		// Updates every record matching the condition map with the values in updateParam.
		updateBy(AssetInfoPO.class,updateParam,condition);
    }

    @Override
    public List<Object[]> findByAssetNum(Collection<String> nums) {
        // An empty collection returns an empty list without running the query.
        if(Strings.isEmpty(nums)) return Collections.emptyList();
        String hql="select distinct info.id,info.assetNum from AssetInfoPO info where info.assetNum in(:assetNum) and info.accountId=:accountId";
        Map<String,Object> param=new HashMap<String, Object>();
        param.put("assetNum",nums);
        param.put("accountId",AppContext.currentAccountId());
        // Each row is an Object[] of {id, assetNum}; distinct drops repeated pairs, and only the
        // current account's assets match.
        return DBAgent.find(hql,param);
    }
}
