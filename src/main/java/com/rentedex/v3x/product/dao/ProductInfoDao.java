/*
 * Declares a lookup that returns product information settings as name-value pairs.
 */
package com.rentedex.v3x.product.dao;

import java.util.Map;

public interface ProductInfoDao {
    
    /**
     * 获取产品申请的一些相关信息.
     * @return
     */
    public Map<String, String> getProductInfoConfigs();
}
