/*
 * Checks the meeting navigation controller and the schedule view through the shared
 * DispatcherServlet of MeetingTestStart. begin and end start and stop that harness once for the
 * class, and each test logs in a new member of a new account. The asserts read MeetingTestStart's
 * lastRequest and lastResponse from the latest call: the forwarded page, the request attributes
 * that form the view's model, or the redirect URL. The schedule test writes a meeting and the
 * member's pending, unread affair for it straight through the DAO and the affair manager, then
 * reads the calevents string for the week, a chosen month, a past day and another reply state.
 */
package com.rentedex.v3x.meeting.controller;

import static com.rentedex.v3x.meeting.MeetingTestStart.*;
import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.meeting.MeetingTestStart;
import com.rentedex.v3x.meeting.dao.MeetingDao;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The meeting hub at /meetingNavigation.do (each entry leads to the frames and the list of its
 * controller) and the schedule view at /meetingView.do?method=arrangeTime (the member's meetings of
 * the week, as calendar events).
 */
public class MeetingNavigationControllerTest {

	@BeforeClass
	public static void begin() throws Exception {
		MeetingTestStart.start();
	}

	@AfterClass
	public static void end() {
		MeetingTestStart.stop();
	}

	@Test
	public void theEntriesLeadToTheFramesAndTheListsOfTheirControllers() throws Exception {
		User user = login(members("navigator")[0]);
		// entryManager forwards to the index frame and hands the chosen entry back to the page as
		// the "entry" attribute.
		call(user, "/meetingNavigation.do", "method", "entryManager", "entry", "meetingPending");
		assertEquals("/WEB-INF/jsp/meeting/manager/meeting_index_frame.jsp", lastResponse.getForwardedUrl());
		assertEquals("meetingPending", lastRequest.getAttribute("entry"));
		// startsWith because further parameters follow the list method in the redirect.
		assertTrue(call(user, "/meetingNavigation.do", "method", "meetingArrange").getRedirectedUrl()
				.startsWith("/rentedex/meetingNavigation.do?method=home&listType=listSendMeeting&listMethod=listSendMeeting&"));
		assertTrue(call(user, "/meetingNavigation.do", "method", "meetingView").getRedirectedUrl()
				.endsWith("method=home&listType=listToOpenMeeting&listMethod=listMyMeeting&menuId=2102"));
		// home forwards to the home frame.
		call(user, "/meetingNavigation.do", "method", "home");
		assertEquals("/WEB-INF/jsp/meeting/manager/meeting_home_frame.jsp", lastResponse.getForwardedUrl());
		// list hands the summary list to the meeting summary controller with the list type passed
		// on.
		assertTrue(call(user, "/meetingNavigation.do", "method", "list", "listType", "listMeetingSummary").getRedirectedUrl()
				.startsWith("/rentedex/meetingSummary.do?method=listMeetingSummary&listType=listMeetingSummary&"));
	}

	@Test
	public void theScheduleShowsTheMeetingsOfTheWeekTheMemberIsAskedTo() throws Exception {
		V3xOrgMember member = members("scheduled")[0];
		User user = login(member);
		MtMeeting mt = new MtMeeting();
		// setNewId gives the meeting its id before the save, and the id is put in the title so the
		// contains checks match only this meeting.
		mt.setNewId();
		mt.setTitle("weekly sync " + mt.getId());
		// The member is creator, emcee and recorder of the meeting.
		mt.setCreateUser(member.getId());
		mt.setEmceeId(member.getId());
		mt.setRecorderId(member.getId());
		mt.setAccountId(member.getOrgAccountId());
		// It starts now and ends a minute later, so it falls in the current week and in the month
		// selected at 740.
		mt.setBeginDate(new Date());
		mt.setEndDate(new Date(System.currentTimeMillis() + 60000));
		mt.setState(10);
		((MeetingDao) context.getBean("meetingDao")).save(mt);
		CtpAffair affair = new CtpAffair();
		affair.setNewId();
		affair.setApp(ApplicationCategoryEnum.meeting);
		affair.setObjectId(mt.getId());
		affair.setMemberId(member.getId());
		affair.setSubject(mt.getTitle());
		// The member's pending, unread affair for the meeting; the reply state filter at 736 lets
		// it through, the one at 746 does not.
		affair.setState(StateEnum.col_pending.key());
		affair.setSubState(SubStateEnum.col_pending_unRead.key());
		affair.setReceiveTime(new Timestamp(System.currentTimeMillis()));
		affair.setDelete(false);
		((AffairManager) context.getBean("affairManager")).saveAffairs(Collections.singletonList(affair));

		call(user, "/meetingView.do", "method", "arrangeTime", "replyState", "11-12-31-33");
		assertEquals("/WEB-INF/jsp/apps/calendar/arrangeTime/arrangeTime.jsp", lastResponse.getForwardedUrl());
		// The message argument prints the calendar events when the title is missing.
		assertTrue((String) lastRequest.getAttribute("calevents"), ((String) lastRequest.getAttribute("calevents")).contains(mt.getTitle()));

		call(user, "/meetingView.do", "method", "arrangeTime", "replyState", "11-12-31-33", "type", "month", "selectedDate",
				new java.text.SimpleDateFormat("yyyy-MM-dd").format(mt.getBeginDate()));
		assertTrue(((String) lastRequest.getAttribute("calevents")).contains(mt.getTitle()));
		// A day view long in the past holds no events of this meeting.
		call(user, "/meetingView.do", "method", "arrangeTime", "replyState", "11-12-31-33", "type", "day", "selectedDate", "2020-01-06");
		assertFalse("a day chosen in the past", ((String) lastRequest.getAttribute("calevents")).contains(mt.getTitle()));

		call(user, "/meetingView.do", "method", "arrangeTime", "replyState", "31");
		assertFalse("an unread meeting is not among those replied to", ((String) lastRequest.getAttribute("calevents")).contains(mt.getTitle()));
	}
}
