/*
 * Maps a category name to a comma-separated list of extra field names, which it splits when asked.
 */
package com.rentedex.apps.index.bo;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexExtPropertiesConfig {
	private static final Log log = LogFactory.getLog(IndexExtPropertiesConfig.class);
	private Map<String,String> field;
	
	/**
	 * setField must run first. A missing category logs and returns an empty array. "a,b" gives [a,
	 * b], and "a,," gives [a].
	 */
	public String[] getField(String category){
		String fieldNames = field.get(category);
		if (fieldNames == null) {
			log.info("全文检索所取类别扩展属性为空");
			return new String[0];
		}
		return fieldNames.split("[,]");
	}
	
	public void setField(Map<String,String> fields) {
		this.field = fields;
	}

}
