/*
 * Per-instance buffer of index entries, each holding a resource ID, app type and type, which
 * producers append and a consumer drains in one batch. Unlike the static ID sets, duplicates are
 * kept in arrival order.
 */
package com.rentedex.apps.index.queue;

import com.rentedex.apps.index.po.IndexIdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 索引ID缓冲队列
 */
public class IndexIDQueue {
    private List<IndexIdInfo> list;
    
    public IndexIDQueue(){
    	list = new ArrayList<IndexIdInfo>();
    }
    public synchronized void add(IndexIdInfo info){
    	if(info==null)return;
    	list.add(info);
    }
    
    /**
     * A null resourceId is dropped. appType and type may be null and are passed through as given.
     */
    public synchronized void add(Integer appType,Long resourceId,Integer type){
    	if(resourceId==null)return;
    	list.add(new IndexIdInfo(resourceId, appType,type));
    }
    
    /**
     * The drain returns a copy and empties the buffer in one synchronized step. It returns null,
     * not an empty list, when the buffer is empty.
     */
    public synchronized List<IndexIdInfo> getFullList(){
    	if(list.size() > 0){
    			List<IndexIdInfo> temp = new ArrayList<IndexIdInfo>(list);
    			list.clear();
    			return temp ;
    	} 
    	return null ;
    }

}
