/*
 * Quartz job that, when fired, raises the stop flag on the injected manager and then optimizes the
 * index through the injected context. Both collaborators arrive through setters, so they must be
 * set before the scheduler runs the job.
 */
package com.rentedex.apps.indexResume.manager;

import com.rentedex.apps.index.util.IndexContext;
import com.rentedex.apps.index.util.IndexOptimize;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class IndexResumeStopTaskJob implements Job {

    private IndexResumeManager indexResumeManager;

    private IndexContext indexContext;

    public IndexResumeStopTaskJob() {
    }

    public void execute(JobExecutionContext jobCtx) throws JobExecutionException {
        // If no manager was injected, the job does nothing and also skips the index optimization.
        if (indexResumeManager != null) {
            // 通知线程终止任务
            indexResumeManager.setStopFlag(true);
            // 结束后优化索引
            IndexOptimize.indexOptimize(indexContext);
        }
    }

    public void setIndexResumeManager(IndexResumeManager indexResumeManager) {
        this.indexResumeManager = indexResumeManager;
    }

    public void setIndexContext(IndexContext indexContext) {
        this.indexContext = indexContext;
    }


}
