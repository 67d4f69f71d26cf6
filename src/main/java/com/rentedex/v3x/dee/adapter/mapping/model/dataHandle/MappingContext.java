/*
 * Holds the mapping configuration, the document and, for custom-service sources, the source
 * adapter's output data store. These are filled by config, so it must be called before the getters
 * return anything but null.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.dataHandle;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.mapping.model.AdapterType;
import com.rentedex.v3x.dee.adapter.mapping.model.MappingConfig;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModelStore;

public class MappingContext {

	protected DataModelStore sourceModelStore;
	
	protected MappingConfig mappingConfig;
	
	protected Document document;
	
	public void config(Document d,MappingConfig mappingConfig)throws TransformException{
		// A missing configuration fails with an unchecked exception rather than
		// TransformException.
		if(mappingConfig==null){
			throw new RuntimeException("mappingConfig is null");
		}
		if(AdapterType.CUSTOM_SERVICE.getType()==mappingConfig.getSourceAdapterType()){
			// Only custom-service sources load a source store, read from the document context
			// under the source adapter id.
			cacheSourceModelStore(d, mappingConfig.getSourceAdapterId());
		}else if(AdapterType.DEE_ADAPTER.getType()==mappingConfig.getSourceAdapterType()){
			
		}
		
		// Config and document are stored only after the source lookup succeeds, so a failed lookup
		// leaves the earlier values in place.
		setMappingConfig(mappingConfig);
		setDocument(d);
	}
	
	/**
	 * 获取 MAPPING类型适配器结构化数据
	 * @param adapterId
	 */
	private void cacheSourceModelStore(Document doc,String adapterId){
		// A missing store for the adapter id fails immediately instead of leaving sourceModelStore
		// null.
		if(doc.getContext().getAttribute(adapterId)!=null){
			DataModelStore source_store = (DataModelStore) doc.getContext().getAttribute(adapterId);
			sourceModelStore = source_store;
		}else{
			throw new RuntimeException("The output data model for the custom service type source adapter does not exist,adapterId:"+adapterId);
		}
		
	}

	public DataModelStore getSourceModelStore() {
		return sourceModelStore;
	}

	public MappingConfig getMappingConfig() {
		return mappingConfig;
	}

	private void setMappingConfig(MappingConfig mappingConfig) {
		this.mappingConfig = mappingConfig;
	}

	public Document getDocument() {
		return document;
	}

	private void setDocument(Document document) {
		this.document = document;
	}	
	
	
}
