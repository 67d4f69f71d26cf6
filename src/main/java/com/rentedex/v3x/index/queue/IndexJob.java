/*
 * Background loop that first gets an index wrapper for each application category, plus author when
 * that folder exists under the configured index root. It then calls ScheduleJob on every wrapper
 * and sleeps between rounds, again and again. The run ends when setFlag(false) is seen at the top
 * of a round or the thread is interrupted during sleep.
 */
package com.rentedex.v3x.index.queue;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.index.IndexApplicationCategoryUtil;
import com.rentedex.v3x.index.IndexContext;
import com.rentedex.v3x.index.IndexWapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexJob implements Runnable {
	private static final Log log = LogFactory.getLog(IndexJob.class);

	private IndexContext indexContext;

	private volatile boolean flag;

	private int updateTime;

	public IndexJob(int updateTime, IndexContext indexContext) {
		this.updateTime = updateTime;
		this.indexContext = indexContext;

		flag = true;
	}

	@SuppressWarnings("unchecked")
	public void run() {
		// 索引文件夹列表
		IndexApplicationCategoryUtil indexUtil = (IndexApplicationCategoryUtil) ApplicationContextHolder
				.getBean("indexApplicationCategoryUtil");
		List<String> allAppCat = new ArrayList<String>(indexUtil.getIndexAllAppName());

		File file = new File(SystemProperties.getInstance().getProperty("A8.index.folder") + File.separator + "author");
		if (file.exists()) {
			allAppCat.add("author");
		}

		// IndexWapper对象列表
		IndexWapper[] colWapper = new IndexWapper[allAppCat.size()];
		// Falls back to 60 seconds if wrapper setup throws before updateTime is copied.
		int sleepSec = 60;
		try {
			// 初始化IndexWapper对象列表
			int i = 0;
			for (String indexType : allAppCat) {
				colWapper[i] = indexContext.getIndexWapper(indexType);
				i++;
			}

			try {
				sleepSec = updateTime;
			} catch (Exception e) {
				log.error("配置项 indexUpdateTimeSlice 错误：", e);
				sleepSec = 60;
			}
		} catch (Throwable e) {
			log.error("Index job error!", e);
		}

		// 开始定时循环
		while (flag) {
			try {
				// One throwing wrapper ends the round for the wrappers after it; the error is
				// logged and the next round retries all of them.
				for (int i = 0; i < colWapper.length; i++) {
					colWapper[i].ScheduleJob();
				}
			} catch (Throwable e) {
				log.error("Index job error!", e);
			}

			try {
				// Seconds to milliseconds: an updateTime of 60 sleeps 60000 ms.
				Thread.sleep(sleepSec * 1000);
			} catch (InterruptedException e) {
				log.error("Index job error!", e);
				// Restores the interrupt status before leaving the loop.
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
