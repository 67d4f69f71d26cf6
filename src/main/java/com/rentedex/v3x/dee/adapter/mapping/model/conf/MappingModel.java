/*
 * Combines the Model and XMLInterface contracts with access to the model's RowMapping
 * configuration.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.conf;

import com.rentedex.v3x.dee.adapter.XMLInterface;
import com.rentedex.v3x.dee.adapter.mapping.model.Model;

/**
 * 适用于xml格式,数据库格式
 */
public interface MappingModel extends Model,XMLInterface  {
	
	public RowMapping getRowMapping();

}
