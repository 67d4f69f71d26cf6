/*
 * Starts the meeting test program once for the class with the worktimeset plugin switched on. For
 * one member's account it checks four things: the default morning start is 08:00, and the
 * arrangeTime view takes its first hour from a saved WorkTimeCurrency. The year-end job keeps one
 * record per year holding the settings of its last run. Its trigger next fires on 31 December.
 */
package com.rentedex.v3x.worktimeset;

import static com.rentedex.v3x.meeting.MeetingTestStart.call;
import static com.rentedex.v3x.meeting.MeetingTestStart.context;
import static com.rentedex.v3x.meeting.MeetingTestStart.lastRequest;
import static com.rentedex.v3x.meeting.MeetingTestStart.login;
import static com.rentedex.v3x.meeting.MeetingTestStart.members;
import static org.junit.Assert.assertEquals;

import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.common.quartz.QuartzListener;
import com.rentedex.v3x.meeting.MeetingTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.product.ProductInfo;
import com.rentedex.v3x.worktimeset.domain.WorkTimeCurrency;
import com.rentedex.v3x.worktimeset.manager.WorkTimeCurrencySaveHelp;
import com.rentedex.v3x.worktimeset.manager.WorkTimeSetManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.Scheduler;
import org.quartz.Trigger;

/**
 * The plugin "worktimeset" licensed and started: the meeting schedule starts at the account's working
 * hour, and the year-end job, scheduled for December 31, saves the current settings as the year's.
 */
public class WorkTimeSetTest {

	@BeforeClass
	public static void start() throws Exception {
		// plugins is a private static field of ProductInfo, so it is set by reflection, and before
		// the start so that startup already sees the plugin.
		Field plugins = ProductInfo.class.getDeclaredField("plugins");
		plugins.setAccessible(true);
		plugins.set(null, Collections.singleton("worktimeset"));
		MeetingTestStart.start();
	}

	@AfterClass
	public static void stop() {
		MeetingTestStart.stop();
	}

	@Test
	public void theScheduleStartsAtTheWorkingHourAndTheYearEndJobSavesTheSettings() throws Exception {
		V3xOrgMember member = members("worker")[0];
		WorkTimeSetManager manager = (WorkTimeSetManager) context.getBean("workTimeSetManager");
		assertEquals("an account without a setting works from eight", "08:00",
				manager.findComnWorkTimeSet(member.getOrgAccountId()).getAmWorkTimeBeginTime());
		WorkTimeCurrency current = new WorkTimeCurrency();
		current.setNewId();
		current.setOrgAccountId(member.getOrgAccountId());
		current.setAmWorkTimeBeginTime("23:30");
		DBAgent.save(current);

		call(login(member), "/meetingView.do", "method", "arrangeTime");
		// The start time 23:30 must come out as "23.3", hour and minutes joined by a dot.
		assertEquals("23.3", lastRequest.getAttribute("iniHour"));

		// Read before the job runs, since the saved rows are looked up by this year.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The job is run directly, with no Quartz context. It runs twice with the setting changed
		// between the runs, to check that the second run replaces the year's record instead of
		// adding one.
		new WorkTimeCurrencySaveHelp().execute(null);
		current.setAmWorkTimeBeginTime("09:00");
		DBAgent.update(current);
		new WorkTimeCurrencySaveHelp().execute(null);
		List<?> saved = DBAgent.find("select w.amWorkTimeBeginTime from WorkTimeCurrency w where w.year = " + year
				+ " and w.orgAccountId = " + member.getOrgAccountId());
		// A one-item list means exactly one row for the year, holding the value from the second
		// run.
		assertEquals("saved once a year, as it stands at the last run", Collections.singletonList("09:00"), saved);
		assertEquals("09:00", manager.findComnWorkTimeSet(member.getOrgAccountId()).getAmWorkTimeBeginTime());

		// The trigger is looked up in the Quartz default group. Only the month and day of its next
		// firing are checked, so the test holds in any year.
		Trigger trigger = QuartzListener.getScheduler().getTrigger("workTimeCurrencySaveTrigger", Scheduler.DEFAULT_GROUP);
		Calendar next = Calendar.getInstance();
		next.setTime(trigger.getNextFireTime());
		assertEquals(Calendar.DECEMBER, next.get(Calendar.MONTH));
		assertEquals(31, next.get(Calendar.DAY_OF_MONTH));
	}
}
