package com.rentedex.apps.indexResume.manager;

import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.index.util.IndexContext;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.apps.indexResume.vo.IndexResumeInfo;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;

/**
 * The resume of the full-text index (beans indexResumeManager and indexResumeTaskManager). Its
 * settings are kept in indexResume.dat of the index folder. A run indexes again, in a thread of its
 * own, the records that each library's IndexEnable finds created in the resume's date range, a page
 * at a time, and notes for each library whether it finished or was stopped; the next run takes up
 * the libraries that did not finish. registryTask, at start, runs the saved resume and sets the
 * stop task (IndexResumeStopTaskJob) to its stop time.
 */
public class IndexResumeManagerImpl implements IndexResumeManager, IndexResumeTaskManager {
	private static final Log log = LogFactory.getLog(IndexResumeManagerImpl.class);

	private static final int PAGE_SIZE = 100;

	private IndexManager indexManager;

	private Scheduler scheduler;

	private JobDetail stopJobDetail;

	private volatile boolean stopFlag;

	public void resumeStart(final IndexResumeInfo resumeInfo) {
		stopFlag = false;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				for (String indexName : resumeInfo.getIndexNames()) {
					if (!IndexResumeInfo.STATUS_FINISHED.equals(resumeInfo.getIndexStatus().get(indexName))) {
						taskEndWork(indexName, resume(indexName, resumeInfo));
					}
				}
			}
		}, "IndexResume");
		thread.setDaemon(true);
		thread.start();
	}

	private Integer resume(String indexName, IndexResumeInfo info) {
		try {
			Integer appKey = ApplicationCategoryEnum.valueOf(indexName).key();
			IndexEnable enable = IndexUtil.getIndexEnable(appKey);
			int count = enable.findIndexResumeCount(info.getStartDate(), info.getEndDate());
			for (int first = 0; first < count; first += PAGE_SIZE) {
				if (stopFlag) {
					return IndexResumeInfo.STATUS_STOPPED;
				}
				indexManager.update(enable.findIndexResumeIDList(info.getStartDate(), info.getEndDate(), first, PAGE_SIZE), appKey);
			}
			return IndexResumeInfo.STATUS_FINISHED;
		} catch (Exception e) {
			log.error("全文检索恢复出错(" + indexName + ")", e);
			return IndexResumeInfo.STATUS_STOPPED;
		}
	}

	public void setStopFlag(boolean flag) {
		this.stopFlag = flag;
	}

	public void registryTask() {
		try {
			IndexResumeInfo info = getResumeInfo();
			if (info == null || (info.getStopTime() != null && !info.getStopTime().after(new Date()))) {
				return;
			}
			scheduler.deleteJob(stopJobDetail.getName(), stopJobDetail.getGroup());
			if (info.getStopTime() != null) {
				scheduler.scheduleJob(stopJobDetail, new SimpleTrigger(stopJobDetail.getName(), stopJobDetail.getGroup(), info.getStopTime()));
			}
			resumeStart(info);
		} catch (Exception e) {
			log.error("全文检索恢复任务注册出错", e);
		}
	}

	public synchronized void saveConfig(IndexResumeInfo obj) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(configFile()));
			try {
				out.writeObject(obj);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("saving " + configFile(), e);
		}
	}

	public synchronized IndexResumeInfo getResumeInfo() throws Exception {
		if (!configFile().exists()) {
			return null;
		}
		FileInputStream fin = new FileInputStream(configFile());
		try {
			ObjectInputStream in = new ObjectInputStream(fin);
			return (IndexResumeInfo) in.readObject();
		} finally {
			fin.close();
		}
	}

	public synchronized void taskEndWork(String indexName, Integer indexStatus) {
		try {
			IndexResumeInfo info = getResumeInfo();
			info.getIndexStatus().put(indexName, indexStatus);
			saveConfig(info);
		} catch (Exception e) {
			log.error("全文检索恢复状态保存出错(" + indexName + ")", e);
		}
	}

	private static File configFile() {
		return new File(IndexContext.getBaseFolder(), "indexResume.dat");
	}

	public void setIndexManager(IndexManager indexManager) {
		this.indexManager = indexManager;
	}

	public void setScheduler(Scheduler scheduler) {
		this.scheduler = scheduler;
	}

	public void setStopJobDetail(JobDetail stopJobDetail) {
		this.stopJobDetail = stopJobDetail;
	}
}
