package com.rentedex.v3x.dee.resource;

import java.io.Serializable;

/**
 * 数据源标记接口.
 * 
 */
public interface DataSource extends Serializable {

}
