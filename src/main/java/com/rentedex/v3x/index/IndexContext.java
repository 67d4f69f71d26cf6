/*
 * Ties together the configuration, the built index map, an IndexSearch and a JobQueue.
 * setConfigHolder must come before initIndexContext, because initIndexContext passes the config to
 * IndexBuilder.getIndexes. After that, getIndexWapper looks up an index by name.
 */
package com.rentedex.v3x.index;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.index.queue.JobQueue;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexContext {
	private ConfigHolder configHolder ; 
	private IndexSearch indexSearch ;
	private JobQueue jobQueue ;
	private Map<String, IndexWapper>  indexMap;  

	private static final Log log = LogFactory.getLog(IndexContext.class);
	/*
	 * 初始化IndexContext所需变量
	 */
	public void initIndexContext() {
		// Any exception is logged only, and the fields not yet assigned keep whatever values they
		// had, so callers may then see null.
		try {
			indexMap = IndexBuilder.getIndexes(this.configHolder);
			// Created after indexMap is assigned, since IndexSearch receives this context.
			indexSearch = new IndexSearch(this);
			jobQueue = new JobQueue();
		} catch (Exception e) {
			log.error("", e);
		}
	}
	
	public IndexSearch getIndexSearch() {
		return indexSearch;
	}

	public void setIndexSearch(IndexSearch indexSearch) {
		this.indexSearch = indexSearch;
	}

	public ConfigHolder getConfigHolder() {
		return configHolder;
	}

	public void setConfigHolder(ConfigHolder indexConfig) {
		this.configHolder = indexConfig;
	}

	public JobQueue getJobQueue() {
		return jobQueue;
	}

	public void setJobQueue(JobQueue jobQueue) {
		this.jobQueue = jobQueue;
	}

	public IndexWapper getIndexWapper(String indexName){
		// The three edoc subtypes share the edoc index, e.g. edocSend looks up the edoc entry; a
		// name not in the map returns null, and a null name throws.
		if( indexName.equals(ApplicationCategoryEnum.edocSend.name()) 
	    		|| indexName.equals(ApplicationCategoryEnum.edocRec.name())
	    		|| indexName.equals(ApplicationCategoryEnum.edocSign.name()) ){	    		
	    		indexName = ApplicationCategoryEnum.edoc.name();				
	    }
		return this.indexMap.get(indexName);
	}
}
