/*
 * Drives the meeting-application screens end to end through the harness's call and login helpers,
 * checking the forwarded page, the request attributes and the stored records after each call.
 * begin starts the harness once and takes three managers from its context, and end stops it after
 * every test of the class. send is the shared first step: it opens the empty form, sends the
 * application with the first offered type, and reads the application back through the manager
 * rather than through the response. The first test then runs the approver's agreement, the
 * creator's list, taking back and deletion in that order, because each step reads the state the
 * one before left; the second runs a refusal.
 */
package com.rentedex.v3x.meeting.controller;

import static com.rentedex.v3x.meeting.MeetingTestStart.*;
import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.v3x.meeting.MeetingTestStart;
import com.rentedex.v3x.meeting.domain.MeetingType;
import com.rentedex.v3x.meeting.domain.MtAppPerm;
import com.rentedex.v3x.meeting.domain.MtMeetingApp;
import com.rentedex.v3x.meeting.manager.MtAppMeetingManager;
import com.rentedex.v3x.meeting.manager.MtAppPermManager;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import javax.sql.DataSource;

import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Meeting applications at /mtAppMeetingController.do: the creator fills the form and sends the
 * application to an approver, who finds it among those to approve, and agrees or refuses; the
 * creator sees it approved, takes it back or deletes it.
 */
public class MtAppMeetingControllerTest {

	/**
	 * Reads applications back after each call, apart from whatever the controller put in the
	 * request.
	 */
	private static MtAppMeetingManager apps;
	/**
	 * Holds one record per approver of an application; agreement is read from its agree flag.
	 */
	private static MtAppPermManager perms;
	private static AffairManager affairs;

	@BeforeClass
	public static void begin() throws Exception {
		// context, statically imported from the harness, is read only after start, so the lookups
		// below rely on this order.
		MeetingTestStart.start();
		apps = (MtAppMeetingManager) context.getBean("mtAppMeetingManager");
		perms = (MtAppPermManager) context.getBean("mtAppPermManager");
		affairs = (AffairManager) context.getBean("affairManager");
	}

	@AfterClass
	public static void end() {
		MeetingTestStart.stop();
	}

	/** The creator sends an application to the approver; answers where it went. */
	private MtMeetingApp send(User creator, V3xOrgMember approver, V3xOrgMember conferee, String title) throws Exception {
		// Opening the empty form fills mtTypeList, and the send below takes its type from that
		// list, so this call must come first.
		call(creator, "/mtAppMeetingController.do", "method", "create", "formOper", "new");
		assertEquals("/WEB-INF/jsp/meeting/user/meeting_create_app.jsp", lastResponse.getForwardedUrl());
		List<?> types = (List<?>) lastRequest.getAttribute("mtTypeList");
		// Two matches the meeting types a fresh account receives, as MeetingJobsTest also asserts.
		assertEquals("the new account's meeting types are offered", 2, types.size());
		// Approvers and conferees go as "Member|id" strings; the creator is his own emcee and
		// recorder, and the dates lie in the future.
		MockHttpServletResponse sent = call(creator, "/mtAppMeetingController.do", "method", "save", "formOper", "send",
				"title", title, "beginDate", "2030-01-02 09:00", "endDate", "2030-01-02 11:00", "meetingTypeId",
				String.valueOf(((MeetingType) types.get(0)).getId()), "emceeId", String.valueOf(creator.getId()), "recorderId",
				String.valueOf(creator.getId()), "approves", "Member|" + approver.getId(), "conferees", "Member|" + conferee.getId(),
				"bodyType", "HTML", "content", "<p>agenda</p>");
		assertEquals("mtAppMeetingController.do?method=list&listType=listMyAppMeetingWaitVarificate", sent.getRedirectedUrl());
		HashMap<String, Object> condition = new HashMap<String, Object>();
		condition.put("createUser", creator.getId());
		condition.put("accountId", creator.getLoginAccount());
		// State 10 is the approve state of an application just sent; condition and textfield
		// together filter on the title.
		condition.put("state", 10);
		condition.put("condition", "title");
		condition.put("textfield", title);
		List<MtMeetingApp> found = apps.findList(condition);
		// The titles differ between the two tests, "budget review" and "refused one", so each
		// search finds only its own application.
		assertEquals(1, found.size());
		return found.get(0);
	}

	@Test
	public void anApplicationIsSentApprovedTakenBackAndDeleted() throws Exception {
		V3xOrgMember[] m = members("creator", "approver", "conferee");
		User creator = login(m[0]);
		MtMeetingApp app = send(creator, m[1], m[2], "budget review");
		assertEquals(Integer.valueOf(10), app.getApproveState());
		List<MtAppPerm> approvers = perms.findAppPermByMeetingId(app.getId());
		assertEquals(1, approvers.size());
		assertEquals(m[1].getId(), approvers.get(0).getUserId());
		// Sending also leaves exactly one pending affair of the meeting category for the approver,
		// keyed by the application id.
		List<CtpAffair> toApprove = affairs.getAffairsByObjectIdAndUserId(ApplicationCategoryEnum.meeting, app.getId(), m[1].getId());
		assertEquals(1, toApprove.size());
		assertEquals(Integer.valueOf(StateEnum.col_pending.key()), toApprove.get(0).getState());

		// a meeting of a project: its manager is asked to come
		long project = System.nanoTime();
		new JdbcTemplate((DataSource) context.getBean("dataSource")).update(
				"insert into project_summary (id, project_name, manager_id) values (?, ?, ?)", project, "plant", m[2].getId());
		call(creator, "/mtAppMeetingController.do", "method", "create", "projectId", String.valueOf(project));
		// Opening the form with a projectId fills the conferees with the project's manager,
		// written as "Member|id" followed by a comma.
		assertEquals("Member|" + m[2].getId() + ",", ((MtMeetingApp) lastRequest.getAttribute("bean")).getConferees());

		User approver = login(m[1]);
		ConfigManager config = (ConfigManager) context.getBean("configManager");
		// The approver's account gets a review setting whose extra value names the approver
		// himself before his list of applications to approve is opened.
		ConfigItem review = config.addConfigItem("v3x_meeting_create_acc", "v3x_meeting_create_acc_review", "", approver.getLoginAccount());
		review.setExtConfigValue("Member|" + approver.getId());
		config.updateConfigItem(review);
		call(approver, "/mtAppMeetingController.do", "method", "listAudit");
		assertEquals("/WEB-INF/jsp/meeting/user/meeting_audit_list_iframe.jsp", lastResponse.getForwardedUrl());
		List<?> audits = (List<?>) lastRequest.getAttribute("list");
		assertEquals(1, audits.size());
		assertEquals(app.getId(), ((MtAppPerm) audits.get(0)).getMtMeetingApp().getId());
		// The meetingTypeId condition with an empty textfield still returns the one application.
		call(approver, "/mtAppMeetingController.do", "method", "listAudit", "condition", "meetingTypeId", "textfield", "");
		assertEquals("no type chosen filters nothing", 1, ((List<?>) lastRequest.getAttribute("list")).size());

		// feedbackFlag 1 agrees; the answer is a page that calls saveMtAppReply.
		MockHttpServletResponse agreed = call(approver, "/mtAppMeetingController.do", "method", "mydetail", "id",
				String.valueOf(app.getId()), "feedbackFlag", "1", "feedback", "fine");
		assertTrue(agreed.getContentAsString().contains("saveMtAppReply"));
		// Agreement moves the approve state from 10 to 20, sets the approver's agree flag to 1 and
		// closes his affair.
		assertEquals(Integer.valueOf(20), apps.getById(app.getId()).getApproveState());
		assertEquals(Integer.valueOf(1), perms.findAppPermByMeetingId(app.getId()).get(0).getAgreeFlag());
		assertEquals(Integer.valueOf(StateEnum.col_done.key()),
				affairs.getAffairsByObjectIdAndUserId(ApplicationCategoryEnum.meeting, app.getId(), m[1].getId()).get(0).getState());

		call(creator, "/mtAppMeetingController.do", "method", "list", "listType", "listMyAppMeetingVarificated");
		assertEquals(1, ((List<?>) lastRequest.getAttribute("list")).size());

		// Taking back moves the approve state to 40 and removes the approver records.
		call(creator, "/mtAppMeetingController.do", "method", "cancelAppMeeting", "id", String.valueOf(app.getId()), "content", "moved");
		assertEquals(Integer.valueOf(40), apps.getById(app.getId()).getApproveState());
		assertTrue(perms.findAppPermByMeetingId(app.getId()).isEmpty());

		// The id is sent with a trailing comma, as one entry of a comma-separated list; after
		// deletion the manager finds nothing.
		call(creator, "/mtAppMeetingController.do", "method", "deleteAppMeeting", "id", app.getId() + ",");
		assertNull(apps.getById(app.getId()));
	}

	@Test
	public void oneApproverRefusingLeavesTheApplicationNotApproved() throws Exception {
		V3xOrgMember[] m = members("creator", "approver", "conferee");
		MtMeetingApp app = send(login(m[0]), m[1], m[2], "refused one");
		User approver = login(m[1]);
		// feedbackFlag 2 refuses; with a single approver the application goes to state 30 and his
		// affair is still closed as done.
		call(approver, "/mtAppMeetingController.do", "method", "mydetail", "id", String.valueOf(app.getId()), "feedbackFlag", "2");
		assertEquals(Integer.valueOf(30), apps.getById(app.getId()).getApproveState());
		assertEquals(Integer.valueOf(StateEnum.col_done.key()),
				affairs.getAffairsByObjectIdAndUserId(ApplicationCategoryEnum.meeting, app.getId(), m[1].getId()).get(0).getState());
	}
}
