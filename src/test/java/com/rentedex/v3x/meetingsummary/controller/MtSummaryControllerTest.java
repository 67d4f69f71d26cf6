/*
 * Drives the meeting-summary screens through the harness, from a meeting that is over to its
 * summary, checking pages, request attributes and stored records. meetingOver stores a meeting
 * that already waits for its summary, together with its scopes, and written goes through the
 * recorder's list of meetings to record, the create form and the send, then reads the summary back
 * from the dao by meeting id. Extra request parameters passed to written add an audit to the send.
 * The first test follows the published path to cancelling and deleting, the second a scope naming
 * a missing team, the third the audit path with agreement, refusal and a draft.
 */
package com.rentedex.v3x.meetingsummary.controller;

import static com.rentedex.v3x.meeting.MeetingTestStart.*;
import static org.junit.Assert.*;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.authenticate.domain.MemberAgentBean;
import com.rentedex.v3x.meeting.MeetingTestStart;
import com.rentedex.v3x.meeting.dao.MeetingDao;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;
import com.rentedex.v3x.meetingsummary.dao.MtSummaryDao;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.v3x.meetingsummary.domain.MtSummaryScope;
import com.rentedex.v3x.meetingsummary.manager.MtSummaryManager;
import com.rentedex.v3x.meetingroom.domain.MeetingRoom;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Meeting summaries at /mtSummary.do: the recorder of a meeting that is over finds it among those
 * to record, writes the summary and sends it (published, or to an auditor who agrees or not), finds
 * it among his published ones, opens it, hands it to a new collaboration, cancels and deletes it; a
 * conferee finds it, published or passed, in his summary box.
 */
public class MtSummaryControllerTest {

	private static MtMeetingManager meetings;
	private static AffairManager affairs;
	private static MtSummaryManager summaries;

	@BeforeClass
	public static void begin() throws Exception {
		MeetingTestStart.start();
		meetings = (MtMeetingManager) context.getBean("mtMeetingManager");
		affairs = (AffairManager) context.getBean("affairManager");
		summaries = (MtSummaryManager) context.getBean("mtSummaryManager");
	}

	@AfterClass
	public static void end() {
		MeetingTestStart.stop();
	}

	/** A meeting over since yesterday that the recorder leads and records, waiting for its summary. */
	private MtMeeting meetingOver(V3xOrgMember recorder, V3xOrgMember leader, V3xOrgMember conferee, String title) {
		// The recorder is creator, emcee and recorder; the meeting ran from 26 to 24 hours ago.
		MtMeeting mt = new MtMeeting();
		mt.setNewId();
		mt.setTitle(title);
		mt.setCreateUser(recorder.getId());
		mt.setEmceeId(recorder.getId());
		mt.setRecorderId(recorder.getId());
		mt.setConferees("Member|" + conferee.getId());
		mt.setAccountId(recorder.getOrgAccountId());
		mt.setBeginDate(new Date(System.currentTimeMillis() - 26 * 3600 * 1000L));
		mt.setEndDate(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
		// State 30 with record state 1 is the pair the timer leaves on an ended meeting, which the
		// to-record list shows.
		mt.setState(30);
		mt.setRecordState(1);
		((MeetingDao) context.getBean("meetingDao")).save(mt);
		// The conferee is stored as the meeting scope and the leader as the leader scope.
		meetings.saveMeetingScope(mt.getId(), MtSummaryScope.MT_SCOPE_TYPE_MEETING, "Member|" + conferee.getId());
		meetings.saveMeetingScope(mt.getId(), MtSummaryScope.MT_SCOPE_TYPE_MEETING_Leader, "Member|" + leader.getId());
		return mt;
	}

	private MtSummary written(User recorder, MtMeeting mt, String... more) throws Exception {
		call(recorder, "/mtSummary.do", "method", "list", "from", "create", "listType", "waitRecord");
		assertEquals("/WEB-INF/jsp/mtSummary/waitRecordMt_list_iframe.jsp", lastResponse.getForwardedUrl());
		boolean listed = false;
		for (Object o : (List<?>) lastRequest.getAttribute("list")) {
			// The list may hold meetings of earlier tests, so any match is enough.
			listed |= mt.getId().equals(((MtMeeting) o).getId());
		}
		assertTrue("the meeting waits for its summary", listed);
		call(recorder, "/mtSummary.do", "method", "create", "meetingId", String.valueOf(mt.getId()));
		assertEquals("/WEB-INF/jsp/mtSummary/summary_create.jsp", lastResponse.getForwardedUrl());
		// The create form takes the conferees from the meeting.
		assertEquals(mt.getConferees(), ((MtSummary) lastRequest.getAttribute("bean")).getConferees());
		String[] params = { "method", "save", "formOper", "send", "meetingId", String.valueOf(mt.getId()), "listType", "waitRecord",
				"scopes", mt.getConferees(), "bodyType", "HTML", "content", "<p>decided</p>" };
		// The extra parameters follow the fixed ones, e.g. 14 fixed plus "isAudit", "on",
		// "auditors", id give 18.
		String[] all = new String[params.length + more.length];
		System.arraycopy(params, 0, all, 0, params.length);
		System.arraycopy(more, 0, all, params.length, more.length);
		assertTrue(call(recorder, "/mtSummary.do", all).getRedirectedUrl().contains("listType=waitRecord"));
		// Each meeting gets one summary in these tests, so the first found is the one sent.
		return ((MtSummaryDao) context.getBean("mtSummaryDao")).findBy("meetingId", mt.getId()).get(0);
	}

	@Test
	public void aSummaryIsPublishedViewedHandedToACollaborationCancelledAndDeleted() throws Exception {
		V3xOrgMember[] m = members("recorder", "leader", "conferee");
		User recorder = login(m[0]);
		MtMeeting mt = meetingOver(m[0], m[1], m[2], "quarterly");
		// An agent from the recorder to the leader for meetings, valid from a minute ago to a
		// minute ahead.
		AgentModel agent = new AgentModel();
		agent.setId(UUIDLong.longUUID());
		agent.setAgentId(m[0].getId());
		agent.setAgentToId(m[1].getId());
		agent.setAgentOption(String.valueOf(ApplicationCategoryEnum.meeting.key()));
		agent.setStartDate(new Date(System.currentTimeMillis() - 60000));
		agent.setEndDate(new Date(System.currentTimeMillis() + 60000));
		MemberAgentBean.getInstance().setAgentModelList(m[0].getId(), Collections.singletonList(agent));
		MtSummary summary = written(recorder, mt);
		// The agent list is emptied right after the send, so no later step runs with it.
		MemberAgentBean.getInstance().setAgentModelList(m[0].getId(), Collections.<AgentModel>emptyList());
		assertEquals(MtSummary.SUMMARY_STATE_PUBLISH.intValue(), summary.getState());
		assertEquals("quarterly", summary.getMtName());
		MtMeeting recorded = meetings.getByMtId(mt.getId());
		// Sending moves the meeting's record state from 1 to 2 and points its record id at the
		// summary.
		assertEquals(Integer.valueOf(2), recorded.getRecordState());
		assertEquals(summary.getId(), recorded.getRecordId());

		call(recorder, "/mtSummary.do", "method", "list", "from", "publish", "listType", "passed");
		assertEquals("/WEB-INF/jsp/mtSummary/publish_list_iframe.jsp", lastResponse.getForwardedUrl());
		assertEquals(summary.getId(), ((MtSummary) ((List<?>) lastRequest.getAttribute("list")).get(0)).getId());

		call(login(m[2]), "/meetingSummary.do", "method", "listMeetingSummary");
		assertEquals("/WEB-INF/jsp/meeting/manager/meeting_summary_list_frame.jsp", lastResponse.getForwardedUrl());
		assertEquals(summary.getId(), ((MtSummary) ((List<?>) lastRequest.getAttribute("list")).get(0)).getId());
		MeetingRoom room = new MeetingRoom();
		room.setNewId();
		room.setName("blue hall");
		DBAgent.save(room);
		recorded.setRoom(room.getId());
		DBAgent.update(recorded);
		// The room condition matches on part of the room name: "blue" finds the meeting, "red"
		// finds none.
		call(login(m[2]), "/meetingSummary.do", "method", "listMeetingSummary", "condition", "room", "textfield", "blue");
		assertEquals(1, ((List<?>) lastRequest.getAttribute("list")).size());
		call(login(m[2]), "/meetingSummary.do", "method", "listMeetingSummary", "condition", "room", "textfield", "red");
		assertTrue("no meeting in that room", ((List<?>) lastRequest.getAttribute("list")).isEmpty());

		call(recorder, "/mtSummary.do", "method", "detail", "recordId", String.valueOf(summary.getId()));
		assertEquals(summary.getId(), ((MtSummary) lastRequest.getAttribute("mtSummary")).getId());

		call(recorder, "/mtSummary.do", "method", "summaryToCol", "id", String.valueOf(summary.getId()));
		assertEquals("/WEB-INF/jsp/collaboration/appToColl.jsp", lastResponse.getForwardedUrl());
		assertEquals("quarterly", lastRequest.getAttribute("subject"));
		// The collaboration page takes the meeting title as subject and the summary body as
		// content.
		assertEquals("<p>decided</p>", lastRequest.getAttribute("content"));

		call(login(m[2]), "/meetingSummary.do", "method", "cancelMeetingSummary", "id", String.valueOf(summary.getId()), "content", "wrong");
		// The conferee's cancel leaves the summary published; the recorder's cancel from his
		// published list sets the cancelled state.
		assertEquals("only its creator cancels a summary", MtSummary.SUMMARY_STATE_PUBLISH.intValue(), summaries.getById(summary.getId()).getState());
		call(recorder, "/mtSummary.do", "method", "cancelFromMyPublish", "id", String.valueOf(summary.getId()), "content", "wrong");
		MtSummary cancelled = summaries.getById(summary.getId());
		assertEquals(MtSummary.SUMMARY_STATE_CANCLE.intValue(), cancelled.getState());

		call(recorder, "/mtSummary.do", "method", "deleteFromMyPublish", "id", String.valueOf(summary.getId()));
		// Deletion only flags the summary; it can still be read by id.
		assertTrue(summaries.getById(summary.getId()).getIsDelete());
		// An id with no summary, here from nanoTime, gets a page that closes its window.
		assertTrue("a summary that is gone closes its page", call(recorder, "/mtSummary.do", "method", "mydetail", "recordId",
				String.valueOf(System.nanoTime())).getContentAsString().contains("window.close()"));
	}

	@Test
	public void aScopeNamingATeamThatIsGoneLeavesTheMeetingsScopeAsItWas() throws Exception {
		V3xOrgMember[] m = members("recorder", "leader", "conferee");
		MtMeeting mt = meetingOver(m[0], m[1], m[2], "team gone");
		// A team scope with a fresh random id is added beside the conferee's scope.
		meetings.saveMeetingScope(mt.getId(), MtSummaryScope.MT_SCOPE_TYPE_MEETING, "Team|" + UUIDLong.longUUID());
		// The conferee's scope query still finds the meeting once.
		assertEquals(1, ((MeetingDao) context.getBean("meetingDao")).findMtSummaryScopeType(Collections.singletonList(mt.getId()),
				MtSummaryScope.MT_SCOPE_TYPE_MEETING, m[2].getId()).size());
	}

	@Test
	public void aSummarySentForAuditPassesWhenItsAuditorAgreesAndNotWhenHeRefuses() throws Exception {
		V3xOrgMember[] m = members("recorder", "auditor", "conferee");
		User recorder = login(m[0]);
		MtSummary summary = written(recorder, meetingOver(m[0], m[1], m[2], "to audit"), "isAudit", "on", "auditors", "Member|" + m[1].getId());
		// With an audit the summary waits unaudited, and the auditor has one affair on the
		// summary's id.
		assertEquals(MtSummary.SUMMARY_STATE_NOTAUDIT.intValue(), summary.getState());
		List<CtpAffair> toAudit = affairs.getAffairsByObjectIdAndUserId(ApplicationCategoryEnum.meeting, summary.getId(), m[1].getId());
		assertEquals(1, toAudit.size());

		User auditor = login(m[1]);
		// feedbackFlag "yes" passes the summary and closes the auditor's affair.
		call(auditor, "/mtSummary.do", "method", "mydetail", "recordId", String.valueOf(summary.getId()), "affairId",
				String.valueOf(toAudit.get(0).getId()), "feedbackFlag", "yes", "feedback", "good");
		MtSummary passed = summaries.getById(summary.getId());
		assertEquals(MtSummary.SUMMARY_STATE_PASSED.intValue(), passed.getState());
		assertEquals(Integer.valueOf(StateEnum.col_done.key()),
				affairs.getAffairsByObjectIdAndUserId(ApplicationCategoryEnum.meeting, summary.getId(), m[1].getId()).get(0).getState());
		call(login(m[2]), "/meetingSummary.do", "method", "listMeetingSummary");
		assertEquals(passed.getId(), ((MtSummary) ((List<?>) lastRequest.getAttribute("list")).get(0)).getId());

		V3xOrgMember[] o = members("recorder", "auditor", "conferee");
		// A fresh set of members, so the refusal reads only its own records; "no" leaves the
		// summary not passed.
		MtSummary other = written(login(o[0]), meetingOver(o[0], o[1], o[2], "refused"), "isAudit", "on", "auditors", "Member|" + o[1].getId());
		call(login(o[1]), "/mtSummary.do", "method", "mydetail", "recordId", String.valueOf(other.getId()), "feedbackFlag", "no");
		assertEquals(MtSummary.SUMMARY_STATE_NOTPASSED.intValue(),
				summaries.getById(other.getId()).getState());

		MtMeeting drafted = meetingOver(o[0], o[1], o[2], "drafted");
		// Saving rather than sending keeps the summary a draft, and no affair is made for the
		// auditor.
		call(login(o[0]), "/meetingSummary.do", "method", "saveSummary", "formOper", "save", "meetingId", String.valueOf(drafted.getId()),
				"isAudit", "on", "auditors", "Member|" + o[1].getId(), "scopes", drafted.getConferees(), "bodyType", "HTML", "content", "<p>draft</p>");
		MtSummary draft = ((MtSummaryDao) context.getBean("mtSummaryDao")).findBy("meetingId", drafted.getId()).get(0);
		assertEquals(MtSummary.SUMMARY_STATE_DARFT.intValue(), draft.getState());
		assertTrue("a draft is not audited yet", affairs.getAffairsByObjectIdAndUserId(ApplicationCategoryEnum.meeting, draft.getId(), o[1].getId()).isEmpty());
	}
}
