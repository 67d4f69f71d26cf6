/*
 * Contract for registering the resume task, saving and loading its IndexResumeInfo configuration,
 * and end-of-task handling for a named index.
 */
package com.rentedex.apps.indexResume.manager;

import com.rentedex.apps.indexResume.vo.IndexResumeInfo;

public interface IndexResumeTaskManager {

	public  void registryTask();

	public  void saveConfig(IndexResumeInfo obj);

	/**
	 * Declared to throw Exception, so callers must handle a failed load.
	 */
	public IndexResumeInfo getResumeInfo() throws Exception;
	
	/**
	 * 任务结束后要做的处理
	 * @param indexName 索引名称
	 * @param indexStatus 索引状态
	 */
	public void taskEndWork(String indexName,Integer indexStatus);

}
