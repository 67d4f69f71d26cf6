package com.rentedex.apps.index.job;

import com.rentedex.apps.index.util.IndexContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 定时调度索引写入的job
 */
public class IndexToFileJob implements Runnable{

	private static final Log	log	= LogFactory.getLog(IndexToFileJob.class);
	
	private IndexContext indexContext;
	private Long				sleepMillis;
	public IndexToFileJob(Long sleepMillis, IndexContext indexContext){
		this.sleepMillis = sleepMillis;
		this.indexContext = indexContext;
	}
	
	/**
	 * 循环调度索引写入任务
	 */
	public void run() {

		while (true) {
			try {
				// If this throws, the sleep is skipped and the next call runs at once. Exceptions
				// and Errors are logged and the loop goes on; an interrupt ends the loop.
				indexContext.scheduleWappersJob();
				Thread.sleep(sleepMillis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			} catch (Exception e) {
				IndexToFileJob.log.error("Index job thread exception!", e);
			} catch (Error e) {
				IndexToFileJob.log.error("Index job thread error!", e);
			}
		}
	}

}
