package com.rentedex.v3x.dee.datasource;

import com.rentedex.v3x.dee.DataSource;

/**
 * WEBSERVICE接口获取的数据源 <br>
 */
public interface WebServiceDataSource extends DataSource {

}
