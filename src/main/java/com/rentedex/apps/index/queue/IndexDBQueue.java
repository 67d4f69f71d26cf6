/*
 * Buffers IDs waiting to be added to the index and IDs waiting to be removed, in two process-wide
 * sets shared by all callers. Producers call add or addDel, and a consumer drains each set in one
 * batch with getFullList or getFullDelList.
 */
package com.rentedex.apps.index.queue;

import java.util.HashSet;
import java.util.Set;

/**
 * 存储待添加和待删除的ID列表
 */
public class IndexDBQueue {
	private static Set<Long> ADD_LIST ;
	private static Set<Long> DEL_LIST ;
	
	static{
		ADD_LIST = new HashSet<Long>();
		DEL_LIST = new HashSet<Long>();
	}
    /**
     * Null IDs are ignored and a repeated ID is kept only once, so an ID queued twice before a
     * drain is handed out once.
     */
    public static synchronized void add(Long id){
    	if(id==null)return;
    	synchronized (ADD_LIST) {
    		if(ADD_LIST.contains(id))return;
			ADD_LIST.add(id);
		} 
    }
    
    /**
     * Copying and clearing happen under the same lock that add uses, so an ID added during a drain
     * goes into the next batch instead of being lost. When nothing is pending this returns null,
     * not an empty set, so callers must check for null.
     */
    public static synchronized Set<Long> getFullList(){
    	synchronized (ADD_LIST) {
    		if(ADD_LIST.size() > 0){
    			Set<Long> temp = new HashSet<Long>(ADD_LIST);
    			ADD_LIST.clear();
    			return temp ;
    		}
    	} 
    	return null ;
    }
    
    public static synchronized void addDel(Long id){
    	if(id==null)return;
    	synchronized (DEL_LIST) {
    		if(DEL_LIST.contains(id))return;
    		DEL_LIST.add(id);
		} 
    }
    
    public static synchronized Set<Long> getFullDelList(){
    	synchronized (DEL_LIST) {
    		if(DEL_LIST.size() > 0){
    			Set<Long> temp = new HashSet<Long>(DEL_LIST);
    			DEL_LIST.clear();
    			return temp ;
    		}
    	} 
    	return null ;
    }

}
