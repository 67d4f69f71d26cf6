/*
 * Runs as a background loop that passes each parsed IndexInfo from the info queue to the manager's
 * addToIndex. A batch is handled only while the manager's document queue holds fewer than 1000
 * entries; otherwise a warning is logged and the list is left for a later pass.
 */
package com.rentedex.apps.index.job;

import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexInnerManager;
import com.rentedex.apps.index.queue.IndexInfoQueue;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 *         文档解析定时job类
 * 
 */
public class IndexParseJob implements Runnable {

	private static final Log	log	= LogFactory.getLog(IndexParseJob.class);

	private Long				sleepMillis;

	private IndexInfoQueue		jobQueue;

	private IndexInnerManager	indexManager;

	/**
	 * Create new job use the giving index and schedule.
	 * 
	 * 
	 */
	public IndexParseJob(Long sleepMillis, IndexInfoQueue indexInfoQueue, IndexInnerManager indexManager) {
		this.sleepMillis = sleepMillis;
		this.indexManager = indexManager;
		this.jobQueue = indexInfoQueue;
	}

	/**
	 * 循环解析索引信息队列
	 */
	public void run() {

		while (true) {
			try {
				List<IndexInfo> jobMap = this.jobQueue.getFullList();
				if (jobMap != null) {
					if (this.indexManager.getIndexDocQueueSize() < 1000) {
						Iterator<IndexInfo> it = jobMap.iterator();

						IndexInfo fileID;
						while (it.hasNext()) {
							fileID = it.next();
							// A failure on one entry is logged and does not stop the rest of the
							// batch.
							try {
								this.indexManager.addToIndex(fileID);
							} catch (Exception e) {
								IndexParseJob.log.error("parse error!", e);
							}
						}
						// Only a fully handled batch is cleared.
						jobMap.clear();
					} else {
						IndexParseJob.log.warn("\u7d22\u5f15\u5165\u5e93\u6587\u4ef6\u6570\u8fc7\u591a\u5bfc\u81f4\u7d22\u5f15\u89e3\u6790\u6682\u505c");
					}
				}
			} catch (Exception e) {
				IndexParseJob.log.error("parse exception!", e);
			} catch (Error e) {
				IndexParseJob.log.error("parse error!", e);
			} finally {
				try {
					// Because the sleep sits in finally, the loop waits after every pass, even one
					// that failed, so errors cannot spin it.
					Thread.sleep(sleepMillis);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				} catch (Exception e) {
					IndexParseJob.log.error("Thread.sleep error!", e);
				}
			}
		}
	}
}
