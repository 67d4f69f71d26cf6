/*
 * Optimizes every application's disk index in turn, taking the application names and the index
 * holders from beans in the application context. For each one, the search index is closed before
 * flush and rebuilt afterwards. Because the method is static synchronized, two runs never overlap.
 */
package com.rentedex.v3x.index;

import com.rentedex.v3x.common.web.util.ApplicationContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexOptimize {
	private static final Log logger = LogFactory.getLog(IndexOptimize.class);
	
	public static synchronized void indexOptimize(){
		try{
			IndexApplicationCategoryUtil indexUtil = (IndexApplicationCategoryUtil)ApplicationContextHolder.getBean("indexApplicationCategoryUtil");
			IndexContext indexContext = (IndexContext)ApplicationContextHolder.getBean("indexContext");
			List<String> allAppCat = new ArrayList<String>(indexUtil.getIndexAllAppName());
			IndexWapper indexWapper;
			for(String appName : allAppCat){
				indexWapper = indexContext.getIndexWapper(appName);
				indexWapper.closeSearchIndex();
				indexWapper.getFSIndex().flush();
				indexWapper.makeSearchIndex();
			}
		}catch(Exception e){
			logger.error("",e);
		}
	}
}
