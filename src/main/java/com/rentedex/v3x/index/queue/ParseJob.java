/*
 * Polling worker that drains a shared JobQueue on each pass, adds every non-null IndexInfo to an
 * IndexManager and logs the counts, then sleeps. It leaves the loop when the thread is
 * interrupted.
 */
package com.rentedex.v3x.index.queue;

import com.rentedex.v3x.index.share.datamodel.IndexInfo;
import com.rentedex.v3x.index.share.interfaces.IndexManager;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ParseJob implements Runnable {
	private long time;

	private JobQueue jobQueue;

	private IndexManager indexManager;

	private volatile boolean flag;

	private static final Log log = LogFactory.getLog(ParseJob.class);

	public ParseJob(long second, JobQueue queue, IndexManager manager) {
		// Passed straight to Thread.sleep, so it is milliseconds: 5000 waits five seconds per
		// pass.
		this.time = second;
		this.indexManager = manager;
		this.jobQueue = queue;
		this.flag = true;
	}

	public void run() {
		while (flag) {
			try {
				List<IndexInfo> jobMap = jobQueue.getFullList();

				if (jobMap != null) {
					if (log.isInfoEnabled()) {
						log.info("索引信息转化索引文档IndexInfoToDoc初始数量：" + jobMap.size());
					}

					int count = 0;

					for (IndexInfo info : jobMap) {
						if (info == null) {
							continue;
						}

						// The per-item catch lets the rest continue; with 10 items of which 2
						// throw, the log reports 10 initial and 8 succeeded.
						try {
							// 添加到索引
							indexManager.addToIndex(info);

							count++;
						} catch (Throwable e) {
							log.error("parse IndexInfo To Document error!", e);
						}
					}

					if (log.isInfoEnabled()) {
						log.info("索引信息转化索引文档IndexInfoToDoc初始数量(" + jobMap.size() + ")成功数量：" + count);
					}

					jobMap.clear();
				}
			} catch (Throwable e) {
				log.error("parse error!", e);
			}

			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
				// Restores the interrupt status and stops the loop.
				Thread.currentThread().interrupt();
				break;
			} catch (Throwable e) {
				log.error("", e);
			}

		}

	}

}
