/*
 * Maps an application name to a comma-separated field list and returns that list split into an
 * array.
 */
package com.rentedex.v3x.index.share.datamodel;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexExtPropertiesConfig
{
	 private static final Log log = LogFactory.getLog(IndexExtPropertiesConfig.class);
	 private Map<String,String> field;
	
	public String[]  getField(String appName) {
		 String fieldKey=field.get(appName);
		 if(fieldKey==null){
			 log.info("全文检索所取类别扩展属性为空");
			 return new String[0];
		}else{
			 // Splits on commas without trimming: "a, b," gives {"a", " b"}, since trailing empty
			 // strings are dropped.
			 return fieldKey.split("[,]");
		}
		
	}
	
	public void setField(Map<String, String> field) {
		this.field = field;
	}
	
	
}
