/*
 * Checks that an index resume cut off by its stop task is marked stopped, and that a second run
 * with a later stop time indexes the remaining records and finishes. SlowRecords replaces the
 * records of IndexManagerImplTest.APP in IndexContext. Its first page of IDs is held back until
 * the stop task's trigger is gone from the scheduler, so the first run reaches its stop time
 * partway through. The Spring context, indexManager and records stay static on
 * IndexManagerImplTest. The scheduler is held here because SlowRecords reads it.
 */
package com.rentedex.apps.indexResume.manager;

import static org.junit.Assert.*;

import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.index.manager.IndexManagerImplTest;
import com.rentedex.apps.index.util.IndexContext;
import com.rentedex.apps.indexResume.vo.IndexResumeInfo;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.StartHarness;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.Scheduler;

/**
 * The resume of the started program: a resume that the stop task ends at its stop time is noted as
 * stopped, and the next run takes the library up again to its last record.
 */
public class IndexResumeManagerImplTest {
	/**
	 * Set in start() before any record is read; SlowRecords polls it for the stop trigger.
	 */
	static Scheduler scheduler;

	/** The application's records; its first page waits until the stop task has run. */
	static class SlowRecords extends IndexManagerImplTest.Records {
		/**
		 * Only the first call waits; every later page goes straight to the parent. It is volatile
		 * so a change made on one thread is seen by another.
		 */
		volatile boolean first = true;

		public List<Long> findIndexResumeIDList(Date startDate, Date endDate, Integer firstResult, Integer maxResults) {
			try {
				// Waits at most 200 × 100 ms = 20 s, and returns as soon as the trigger named
				// indexResumeStopTaskJob is no longer registered in the default group.
				for (int i = 0; first && i < 200 && scheduler.getTrigger("indexResumeStopTaskJob", Scheduler.DEFAULT_GROUP) != null; i++) {
					Thread.sleep(100);
				}
			} catch (Exception e) {
				// Wraps SchedulerException or InterruptedException, because this method declares
				// no checked exceptions.
				throw new IllegalStateException(e);
			}
			first = false;
			return super.findIndexResumeIDList(startDate, endDate, firstResult, maxResults);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		IndexManagerImplTest.context = StartHarness.start();
		IndexManagerImplTest.indexManager = (IndexManager) IndexManagerImplTest.context.getBean("indexManager");
		scheduler = (Scheduler) IndexManagerImplTest.context.getBean("indexResumeScheduler");
		// Registered before any test runs, so every page the resume reads comes from SlowRecords.
		IndexContext.getIndexEnableMap().put(IndexManagerImplTest.APP, new SlowRecords());
	}

	@AfterClass
	public static void stop() {
		new File(IndexContext.getBaseFolder(), "indexResume.dat").delete();
		StartHarness.stop();
	}

	@Test
	public void aStoppedResumeIsTakenUpAgain() throws Exception {
		// 150 records all contain walrus; waitFor is asked first for 100 hits and later for 150.
		for (int i = 0; i < 150; i++) {
			IndexManagerImplTest.records.put(UUIDLong.longUUID(), new String[] { "walrus", "walrus " + i });
		}
		IndexResumeTaskManager tasks = (IndexResumeTaskManager) IndexManagerImplTest.context.getBean("indexResumeTaskManager");
		IndexResumeInfo info = new IndexResumeInfo();
		info.setIndexNames(Collections.singletonList(ApplicationCategoryEnum.organization.name()));
		// One second ahead, so the stop task fires while SlowRecords is still holding back the
		// first page.
		info.setStopTime(new Date(System.currentTimeMillis() + 1000));
		tasks.saveConfig(info);

		tasks.registryTask();

		IndexManagerImplTest.waitFor("walrus", 100);
		// Polls for up to 100 × 100 ms = 10 s until the stopped run has written a status.
		for (int i = 0; i < 100 && tasks.getResumeInfo().getIndexStatus().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(IndexResumeInfo.STATUS_STOPPED, tasks.getResumeInfo().getIndexStatus().get("organization"));

		IndexResumeInfo saved = tasks.getResumeInfo();
		// One hour ahead, so the second run is not cut off.
		saved.setStopTime(new Date(System.currentTimeMillis() + 3600000));
		tasks.saveConfig(saved);
		tasks.registryTask();

		IndexManagerImplTest.waitFor("walrus", 150);
		// Polls for up to 10 s until organization reaches the finished status.
		for (int i = 0; i < 100 && !IndexResumeInfo.STATUS_FINISHED.equals(tasks.getResumeInfo().getIndexStatus().get("organization")); i++) {
			Thread.sleep(100);
		}
		assertEquals(IndexResumeInfo.STATUS_FINISHED, tasks.getResumeInfo().getIndexStatus().get("organization"));
	}
}
