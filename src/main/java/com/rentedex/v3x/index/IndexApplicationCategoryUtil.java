/*
 * Turns the configured list of category names into ApplicationCategoryEnum keys. indexAllAppName
 * is set by the setter, and the private init fills indexAllAppInt from it. getAllAppInt stays
 * empty until init has run after the names are set.
 */
package com.rentedex.v3x.index;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public  class IndexApplicationCategoryUtil {
	
	//指定哪些类别需要全文检索的范围
	private List<String> indexAllAppName;
	private List<Integer> indexAllAppInt = new ArrayList<Integer>();

	private static Log log = LogFactory.getLog(IndexApplicationCategoryUtil.class);
	
	private void init(){
		// With no names configured, only a warning is logged and the key list stays empty.
		if(null==indexAllAppName){
			log.warn("全文检索类别为空");
			return;
		}
		for(String str:indexAllAppName){
			// valueOf throws on a name that is not an enum constant, ending the loop with the
			// earlier keys already added.
			indexAllAppInt.add(ApplicationCategoryEnum.valueOf(str).key());
		}
	}
	
	public List<Integer> getAllAppInt(){
		return indexAllAppInt;
	}

	public List<String> getIndexAllAppName() {
		return indexAllAppName;
	}

	public void setIndexAllAppName(List<String> indexAllAppName) {
	
		this.indexAllAppName = indexAllAppName;
	}

	
	
}
