/*
 * Optimizes every application index in turn. The method is static synchronized, so only one
 * optimization pass runs at a time. A null context is replaced with the "indexContext" bean. The
 * first exception is logged and skips the remaining applications.
 */
package com.rentedex.apps.index.util;

import com.rentedex.ctp.common.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 *	对索引进行优化				
 */
public class IndexOptimize {
    
    private static final Log logger = LogFactory.getLog(IndexOptimize.class);
    
    /**
     * 索引数据优化处理
     * @param indexContext
     */
    public static synchronized void indexOptimize(IndexContext indexContext){
        try{
            if(indexContext == null){
                    indexContext = (IndexContext)AppContext.getBean("indexContext");
            }
            // The application names are copied into a new list before the loop runs.
            List<String> allAppCat = new ArrayList<String>(indexContext.getIndexAllAppName());
            for(String string : allAppCat)
            {
                IndexWapper indexWapper = indexContext.getIndexWapper(string);
                indexWapper.optimizeIndex();
            }
        }catch(Exception e){
                logger.error( "全文检索优化出错", e);
        }
    }

}
