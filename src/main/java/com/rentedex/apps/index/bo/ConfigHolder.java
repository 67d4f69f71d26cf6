/*
 * Holds the search settings shared by callers: a Lucene analyzer, the number of hits per page, and
 * two string maps (path parameters and remote parameters). The constructor derives the page size
 * from Pagination and creates both maps, so the map setters and getters work right after
 * construction.
 */
package com.rentedex.apps.index.bo;

import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.util.HashMap;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.util.Version;

public class ConfigHolder {  
	public ConfigHolder(){
		// The page size is the smaller of Pagination's maximum and 10. A maximum of 5 gives 5 and
		// 50 gives 10. Zero or a negative maximum passes through unchanged.
		int maxResult=Pagination.getMaxResults();
		if(maxResult<10)
			sizeOfPage=maxResult;
		else
			sizeOfPage = 10 ;//默认每页检索结果数
		pathParameterMap = new HashMap<String,String>();
		remoteParameterMap = new HashMap<String,String>();
	}
	
    /**
     * This field initializer runs before the constructor body, so a fresh holder always has a
     * StandardAnalyzer until setAnalyzer replaces it.
     */
    private Analyzer  analyzer = new StandardAnalyzer(Version.LUCENE_29);    
    
    private  int  sizeOfPage;
	
	private  HashMap<String ,String > pathParameterMap;

	private  HashMap<String ,String > remoteParameterMap;

	/**
	 * Putting a key that already exists replaces its value. Getting an absent key returns null.
	 */
	public  void  setPathParameter(String key,String value){
		pathParameterMap.put(key,value);
	}
	
	public  void  setRemoteParameter(String key,String value){
		remoteParameterMap.put(key,value);
	}
	
	public String getPathParameter(String key) {
		return pathParameterMap.get(key) ;
	}

	public String getRemoteParameter(String key) {
		return remoteParameterMap.get(key) ;
	}

	public Analyzer getAnalyzer() {
		return analyzer;
	}

	public void setAnalyzer(Analyzer analyzer) {
		this.analyzer = analyzer;
	}

	public int getSizeOfPage() {
		return sizeOfPage;
	}

	public void setSizeOfPage(int sizeOfPage) {
		this.sizeOfPage = sizeOfPage;
	}
}
