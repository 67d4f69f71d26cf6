package com.rentedex.v3x.dee.adapter.mapping.model.dataHandle;

import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModelStore;

/**
 * 数据映射处理类
 */
public interface MappingHandle {

	/**
	 * 处理映射
	 * @param context
	 * @throws TransformException
	 */
	void handle(MappingContext context,DataModelStore store)throws TransformException;
	
}
