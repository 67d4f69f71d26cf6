/*
 * Stores and removes AssetAuditPO rows keyed by their applyId property, through the BaseOfficeDao
 * helpers.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AssetAuditPO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AssetAuditDaoImpl extends BaseOfficeDao implements AssetAuditDao{
    private static final Log log = LogFactory.getLog(AssetAuditDaoImpl.class);


    @Override
    public int deleteByApplyId(Long id) {
        // A null id deletes nothing and returns -1, so callers can tell it apart from any count
        // that deleteBy returns.
        if (id!=null){
            Map<String ,Object> params = new HashMap<String, Object>();
            params.put("applyId",id);
            return deleteBy(AssetAuditPO.class,params);
        }
        return -1;
    }

    @Override
    public List<AssetAuditPO> findByApplyId(Long id){
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("applyId",id);
        // No order or paging is applied to the result.
        return findBy(AssetAuditPO.class,params);
    }
}
