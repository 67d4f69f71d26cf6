package com.rentedex.v3x.dee.datasource;

import com.rentedex.v3x.dee.DataSource;

/**
 * 文件类型数据源 <br>
 */
public interface FileDataSource extends DataSource {

}
