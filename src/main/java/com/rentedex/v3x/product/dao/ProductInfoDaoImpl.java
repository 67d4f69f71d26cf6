/*
 * Reads and writes product information settings through the named queries of the inherited
 * BaseJDBCDao helpers. Settings are read into a map. The root account's name is looked up by one
 * of two fixed ids, chosen by the group-version flag. A sendCSTInfo entry can be inserted under
 * the same settings category. Caught errors are logged rather than thrown, so the caller then gets
 * an empty map, a null or no insert.
 */
package com.rentedex.v3x.product.dao;

import com.rentedex.v3x.common.constants.ProductEditionEnum;
import com.rentedex.v3x.common.dao.BaseJDBCDao;
import com.rentedex.v3x.common.dao.JdbcAccessDataException;
import com.rentedex.v3x.common.flag.SysFlag;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProductInfoDaoImpl extends BaseJDBCDao implements ProductInfoDao{
    
    private static final Log log = LogFactory.getLog(ProductInfoDaoImpl.class);

    /**
     * 获取产品申请的一些相关信息.
     * @return
     */
    public Map<String, String> getProductInfoConfigs() {
        Map<String, String> configs = new HashMap<String, String>();
        List<Object[]> cfgs;
        try
        {
            cfgs = super.query("select_config_cc", new Object[] {"v3x_product_information"});
            for(Object[] rows: cfgs){
                // Keys come from the fourth column and values from the fifth, and a later row with
                // the same key overwrites an earlier one.
                configs.put(String.valueOf(rows[3]), String.valueOf(rows[4]));
            }
        }
        catch (Exception e)
        {
            log.error("", e);
        }
        return configs;
    }
    
    /**
     * 获取根单位的名称.
     * @return
     */
    public String getRootAccountName(ProductEditionEnum productEdition) {
        List<Object[]> names;
        // The flag value is cast to Boolean, so it must hold one.
        long id = ((Boolean)SysFlag.sys_isGroupVer.getFlag()).booleanValue() ?
                -1730833917365171641L : // 集团版的单位Id
                670869647114347L;
        try
        {
            names = super.query("select_org_account_id", new Object[] {id});
            if(names.isEmpty()) {
                return null;
            }
            // Only the first column of the first row is used, and it is cast to String.
            return (String)(names.get(0))[0];
        }
        catch (Exception e)
        {
            log.error("", e);
        }
        return null;
    }
    
    public void insertCSTInfo(long key) {
        try
        {
            super.bulkUpdate("insert_config_cstinfo", 
                    new Object[] {key, "v3x_product_information", "sendCSTInfo", 
                        key, new Date(), new Date(), "0", 1L});
        }
        catch (JdbcAccessDataException e)
        {
            log.error("", e);
        }
    }
}
