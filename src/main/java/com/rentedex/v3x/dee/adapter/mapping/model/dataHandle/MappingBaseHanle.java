/*
 * Runs the mapping for one context. BasicCover first processes the whole store. Then each
 * configured target mapping model goes through a converter chosen by source adapter type:
 * ModelToModelCover when the source is a custom service, and DocumentToModelCover for every other
 * type.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.dataHandle;

import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.mapping.model.AdapterType;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.MappingModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModelStore;
import com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.cover.BasicCover;
import com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.cover.DocumentToModelCover;
import com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.cover.ModelCover;
import com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.cover.ModelToModelCover;

import java.util.List;

/**
 * 映射处理程序
 *
 */
public class MappingBaseHanle implements MappingHandle{

	@Override
	public void handle(MappingContext context, DataModelStore store)
			throws TransformException {

		// Base conversion runs once before any per-model conversion.
		ModelCover cover = new BasicCover();
		cover.cover(context,store);
		
		List<MappingModel> models = context.getMappingConfig().getMappingModels();
		if(models!=null && models.size()>0){
			for(MappingModel targetModel:models){				
				// A fresh converter is created for each target model; custom-service sources map
				// from the cached source data model rather than from the document.
				if(context.getMappingConfig().getSourceAdapterType()==AdapterType.CUSTOM_SERVICE.getType()){
					cover = new ModelToModelCover();
					cover.cover(context, store, targetModel);
				}else if(context.getMappingConfig().getSourceAdapterType()==AdapterType.DEE_ADAPTER.getType()){
					cover = new DocumentToModelCover();
					cover.cover(context, store, targetModel);
				}else{
					cover = new DocumentToModelCover();
					cover.cover(context, store, targetModel);
				}	
				
			}
		}
		
	}

}
