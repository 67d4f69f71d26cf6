/*
 * Per-instance buffer of fully built index entries that producers append and a consumer drains in
 * one synchronized step.
 */
package com.rentedex.apps.index.queue;

import com.rentedex.apps.index.bo.IndexInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 索引信息缓冲队列
 */
public class IndexInfoQueue {
    private List<IndexInfo> list ;
    
    public IndexInfoQueue(){
    	list = new ArrayList<IndexInfo>();
    }
    
    /**
     * Synchronized like the other methods, so it sees a consistent count. The count can change as
     * soon as the call returns.
     */
    public synchronized int size(){
    	return list.size();
    }
    
    public synchronized void add(IndexInfo info){
    	if(info==null)return;
    	list.add(info);
    }
    
    
    /**
     * The drain returns null, not an empty list, when nothing is buffered.
     */
    public synchronized List<IndexInfo> getFullList(){
    	if(list.size() > 0){
    			List<IndexInfo> temp = new ArrayList<IndexInfo>(list);
    			list.clear();
    			return temp ;
    	} 
    	return null ;
    }


}
