/*
 * Buffers pending deletions (by id) and new Lucene documents for one index library and flushes
 * them to the IndexHolder when scheduleJob runs. Producers add through synchronized methods, while
 * scheduleJob swaps in fresh lists under the same lock, applies deletes before inserts, and then
 * asks the SearcherManager to reopen so later searches see the changes. Inserted documents are
 * counted across batches, and an optimize is triggered once the count reaches 999. Searches borrow
 * searchers through getIndexSearcher and must hand each one back with releaseIndexSearcher.
 */
package com.rentedex.apps.index.util;

import com.rentedex.apps.index.bo.ConfigHolder;
import com.rentedex.apps.index.exception.IndexException;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.IndexSearcher;

public class IndexWapper {
	private final static Log log = LogFactory.getLog(IndexWapper.class);
	
	/**
	 * Hands out searchers for the index directory and refreshes them on maybeReopen after writes
	 * or optimizes.
	 */
	private SearcherManager searcherManager;
	
	private IndexHolder FSIndex;	
	private List<String> deleteList;
	private List<Document> insertList;
	/**
	 * Documents inserted since the last optimize; reset to 0 when an optimize runs.
	 */
	private int count = 0;
	
	public IndexWapper(IndexHolder indexHolder, ConfigHolder configHolder)
		throws IndexException, IOException{
			
		FSIndex=indexHolder;			
		deleteList = new ArrayList<String>();
		insertList = new ArrayList<Document>();
		this.searcherManager = new SearcherManager(FSIndex.getDirectory());
	}	
	
	/**
	 * Skips work when both queues are empty, and also while the holder is optimizing; queued items
	 * then wait for a later call.
	 */
	public void scheduleJob() throws IndexException, InterruptedException, IOException {
		if(CollectionUtils.isEmpty(deleteList)&&CollectionUtils.isEmpty(insertList))
			return;
		//options时不能 加，删索引
		if(FSIndex.isOptioning()) return;
		// Swapping in new lists lets the flush work on private copies; adders block on the same
		// lock until the flush finishes.
		synchronized (this) {
			List<String> tmpDeleteList = deleteList;
			deleteList = new ArrayList<String>();
			List<Document> tmpInsertList = insertList;
			insertList = new ArrayList<Document>();    
			//delete、insert前 清db队列，有可能手工或skip delete
			if(Strings.isNotEmpty(tmpDeleteList))
				deleteDocuments(tmpDeleteList,true);
			if(Strings.isNotEmpty(tmpInsertList))
				insertDocuments(tmpInsertList,true);			
		}		
		// Runs only after a flush, so searchers reopened here include the new deletes and inserts.
		this.searcherManager.maybeReopen();
	}

	private void deleteDocuments(List<String> tmpDeleteList,boolean isNeedDeleteDBQueue) throws IndexException {
		long starttime = System.currentTimeMillis();
		FSIndex.deleteFromIndex(tmpDeleteList,isNeedDeleteDBQueue);
		if(log.isInfoEnabled()){
			log.info("DeleteIndex("+FSIndex.getAppName()+"),Queue("+tmpDeleteList.size()+") time:"+(System.currentTimeMillis()-starttime));
			if(log.isDebugEnabled()){
				for(String doc : tmpDeleteList){
					log.debug("DeleteIndex:" + doc);
				}					
			}
		}		
		tmpDeleteList.clear();
		tmpDeleteList = null;
	}

	private void insertDocuments(List<Document> tmpInsertList,boolean isNeedDeleteDBQueue) throws IndexException {
		long starttime = System.currentTimeMillis();
		FSIndex.indexDocumentSet(tmpInsertList,isNeedDeleteDBQueue);
		if(log.isInfoEnabled()){
			log.info("InsertIndex("+FSIndex.getAppName()+"),Queue("+tmpInsertList.size()+") time:"+(System.currentTimeMillis()-starttime));
			if(log.isDebugEnabled()){
				for(Document doc : tmpInsertList){
					log.debug("InsertIndex:" + doc);
				}
			}
		}
		
		// Batches of 400, 400 and 300 reach 1100, trigger one optimize, and reset to 0; the 101
		// above 999 are not carried over.
		count = count + tmpInsertList.size();
		tmpInsertList.clear();
		tmpInsertList = null;
		//累计插入一定数量后优化索引
		if(count >= 999){
			count = 0;
			FSIndex.optimizeIndex();
		}
	}
	
	public void optimizeIndex() throws IndexException, InterruptedException, IOException {		
		FSIndex.optimizeIndex();
		this.searcherManager.maybeReopen();
	}
	
	/**
	 * Each searcher obtained here must be passed back to releaseIndexSearcher, as the search
	 * methods do in finally blocks.
	 */
	public IndexSearcher getIndexSearcher() throws IndexException{
		return this.searcherManager.get();
	}

	public void releaseIndexSearcher(IndexSearcher searcher) throws IOException{
		this.searcherManager.release(searcher);		
	}
	
	public synchronized void addToDeleteList(String uuid){
		deleteList.add(uuid);
	}

	public synchronized void addToInsertList(Document obj){
		insertList.add(obj);
	}
    
    public Integer insertListSize() {
    	return insertList.size();
    }
}
