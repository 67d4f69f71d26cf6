/*
 * Starts Quartz the way the program does and drives QuartzHolder through one test. It first checks
 * that the daily job is already registered under its bean name. It then starts the scheduler
 * through QuartzListener and schedules a one-off job half a second ahead. Finally it polls the
 * shared list ran until three events have recorded their order. The expected [0, 1, 2] shows that
 * the events run in compareTo order and that the throwing event at order 1 does not stop the one
 * at order 2.
 */
package com.rentedex.v3x.common.quartz;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.v3x.common.RunInRightEvent;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Quartz as the start runs it: RunInRightEventHolder (spring-platform.xml) schedules its daily job, the
 * initializer QuartzListener starts the scheduler, and a job given to QuartzHolder runs its bean through
 * QuartzJobProxy.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:spring/spring-base.xml", "classpath:settings.xml", "classpath:spring/spring-common.xml",
		"classpath:spring/spring-organization.xml", "classpath:spring/spring-platform.xml",
		"classpath:com/rentedex/v3x/common/quartz/events.xml" })
public class QuartzHolderTest {
	// Written by OrderedEvent.run on a scheduler thread and read by the test thread, so a
	// copy-on-write list is used; being static, it keeps whatever earlier runs in the same JVM
	// added.
	static final List<Integer> ran = new CopyOnWriteArrayList<Integer>();

	public static class OrderedEvent implements RunInRightEvent {
		private final int order;

		public OrderedEvent(int order) {
			this.order = order;
		}

		public void run() {
			ran.add(order);
			// Order 1 records itself before throwing, so it still appears in the expected list.
			if (order == 1) {
				throw new IllegalStateException("event failure");
			}
		}

		/**
		 * Casts the other event to OrderedEvent, so comparing with any other RunInRightEvent
		 * throws ClassCastException; orders 2 and 0 give 2, placing 0 first.
		 */
		public int compareTo(RunInRightEvent o) {
			return order - ((OrderedEvent) o).order;
		}
	}

	@Test
	public void aJobRunsItsBeanAtItsTimeAndNamesAreUnique() throws Exception {
		assertTrue(QuartzHolder.hasQuartzJob("RunInRightEventHolder"));
		// Passes null in place of the listener's event argument; the scheduler has to be running
		// before any job can fire.
		new QuartzListener().initialized(null);
		// Scheduled 500 ms ahead, so the duplicate-name and missing-bean checks below run while
		// this job is still pending.
		QuartzHolder.newQuartzJob("once", new Date(System.currentTimeMillis() + 500), "RunInRightEventHolder", null);
		try {
			QuartzHolder.newQuartzJob("once", new Date(), "RunInRightEventHolder", null);
			fail("a job name is taken once");
		} catch (MutiQuartzJobNameException expected) {
		}
		try {
			QuartzHolder.newQuartzJob("other", new Date(), "noSuchBean", null);
			fail("the job bean must exist");
		} catch (NoSuchQuartzJobBeanException expected) {
		}
		// Waits at most 100 × 100 ms = 10 seconds for three runs, leaving early once they have
		// arrived.
		for (int i = 0; i < 100 && ran.size() < 3; i++) {
			Thread.sleep(100);
		}
		assertEquals("[0, 1, 2]", ran.toString());
		// After it has fired, the one-off job is no longer known to the holder.
		assertFalse(QuartzHolder.hasQuartzJob("once"));
		assertTrue(QuartzHolder.deleteQuartzJob("RunInRightEventHolder"));
		assertFalse(QuartzHolder.hasQuartzJob("RunInRightEventHolder"));
		// Stops the scheduler started at the top of the test, after the daily job has been
		// deleted.
		new QuartzListener().destroyed(null);
	}
}
