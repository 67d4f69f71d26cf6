/*
 * Holds the search settings that are read when indexes are built: the analyzer, string maps for
 * local index paths and remote locations, and the result page size.
 */
package com.rentedex.v3x.index;

import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.util.HashMap;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;

public class ConfigHolder {
	/**
	 * StandardAnalyzer by default; IndexBuilder passes it to each IndexHolder, so replacing it
	 * must happen before the indexes are built.
	 */
	private Analyzer analyzer = new StandardAnalyzer();
	private HashMap<String, String> pathParameterMap;
	private HashMap<String, String> remoteParameterMap;
	private int sizeOfPage;
	
	public ConfigHolder() {
		
		// Page size is Pagination's maximum, capped at 10; e.g. a maximum of 5 gives 5 and a
		// maximum of 50 gives 10.
		if(Pagination.getMaxResults() < 10)
		{
			sizeOfPage = Pagination.getMaxResults();
		}
		else
		{
			sizeOfPage = 10;
		}
		pathParameterMap = new HashMap<String, String>();
		remoteParameterMap = new HashMap<String, String>();
	}

	/**
	 * A second put for the same key replaces the earlier value.
	 */
	public void setPathParameter(String key, String value) {
		pathParameterMap.put(key, value);
	}

	public void setRemoteParameter(String key, String value) {
		remoteParameterMap.put(key, value);
	}

	// 获得配置文件中索引存放的文件路径
	public String getPathParameter(String key) {
		return pathParameterMap.get(key);
	}

	// 获得配置文件中索引存远端服务器的IP和匹配的目录
	public String getRemoteParameter(String key) {

		return remoteParameterMap.get(key);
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
