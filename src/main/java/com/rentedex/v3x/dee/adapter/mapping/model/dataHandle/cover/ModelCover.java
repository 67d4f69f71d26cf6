/*
 * Contract for a conversion step that reads from a MappingContext and writes into a
 * DataModelStore, either for the whole mapping or for one target MappingModel.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.cover;

import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.MappingModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModelStore;
import com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.MappingContext;

public interface ModelCover {
	
	public void cover(MappingContext context, DataModelStore store) throws TransformException;
	
	public void cover(MappingContext context, DataModelStore store, MappingModel targetModel) throws TransformException;

}
