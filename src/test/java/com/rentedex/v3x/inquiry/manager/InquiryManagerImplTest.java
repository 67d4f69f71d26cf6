/*
 * Tests inquiryManager against a started program, with one InquiryTestData shared by all tests.
 * send() saves a survey as the starter and returns its id, so the starter stays logged in
 * afterwards. Each test creates its own type and surveys and shares only the members. Results are
 * checked through the manager, affair lookups, message history and direct SQL on the inquiry
 * tables.
 */
package com.rentedex.v3x.inquiry.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.domain.Affair;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.inquiry.InquiryTestData;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;

/**
 * The surveys (bean inquiryManager) on the started program: sent, published to the members of their
 * scope, voted once; audited where their type has an auditor; locked, deleted.
 */
public class InquiryManagerImplTest {
	private static WebApplicationContext ctx;
	private static InquiryManager manager;
	private static InquiryTestData data;

	@BeforeClass
	public static void start() throws Exception {
		ctx = StartHarness.start();
		manager = (InquiryManager) ctx.getBean("inquiryManager");
		data = new InquiryTestData((OrgManager) ctx.getBean("orgManager"));
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	/**
	 * The result map holds inquiryId as a string; callers must log in again to act as anyone other
	 * than the starter.
	 */
	private static Long send(Long typeId, String title, String closeTime) throws Exception {
		data.login(data.starter);
		Map<?, ?> saved = (Map<?, ?>) manager.saveInquirySurveyBasic(data.survey(typeId, title, "create", closeTime));
		return Long.valueOf((String) saved.get("inquiryId"));
	}


	@Test
	public void aSurveyIsPublishedToItsScopeAndEachMemberVotesOnce() throws Exception {
		Long id = send(data.type(null).getId(), "lunch", "");
		InquirySurveybasic survey = manager.getBasicByID(id);
		// A type with no auditor lets the survey pass at once.
		assertEquals(InquirySurveybasic.CENSOR_PASS, survey.getCensor());
		// Totals is 3, which matches the department's starter, voter and auditor; the outsider
		// gets no affair.
		assertEquals(3, survey.getTotals().intValue());
		assertEquals(3, InquiryTestData.affairOf(data.voter.getId(), id).getState().intValue());
		assertNull(InquiryTestData.affairOf(data.outsider.getId(), id));
		// The voter's message history must contain a text ending with the survey title.
		assertTrue(InquiryTestData.messaged(data.voter, "\u53d1\u5e03\u4e86\u8c03\u67e5\uff1alunch"));

		data.login(data.outsider);
		// A vote by the outsider returns "fail". The voter's first vote returns "success", and a
		// repeat returns "again", the same answer checkSubmitAgain gives.
		assertEquals("fail", manager.voteInquiry(Collections.<String, Object> singletonMap("inquiryText", InquiryTestData.vote(manager, id))));
		data.login(data.voter);
		Map<String, Object> vote = Collections.<String, Object> singletonMap("inquiryText", InquiryTestData.vote(manager, id));
		assertEquals("success", manager.voteInquiry(vote));
		assertEquals("again", manager.voteInquiry(vote));
		assertEquals("again", manager.checkSubmitAgain(data.voter.getId(), id));

		// Voting moves the voter's affair from state 3 to state 4.
		assertEquals(4, InquiryTestData.affairOf(data.voter.getId(), id).getState().intValue());
		assertEquals(1, manager.getBasicByID(id).getVoteCount().intValue());
		// The vote is counted on item index 1, the second option that vote() chose.
		assertEquals(1, manager.getInquiryBasic(String.valueOf(id)).getSubsurveyAndICompose().get(0).getItems().get(1).getVoteCount().intValue());
		JdbcTemplate db = new JdbcTemplate((DataSource) ctx.getBean("dataSource"));
		// The option's extra words are stored in inquiry_votedefinite, and the words answer in
		// inquiry_surveydiscuss.
		assertEquals("at home", db.queryForObject("select vote_content from inquiry_votedefinite where surveybasic_id=?", String.class, id));
		assertEquals("it is quiet", db.queryForObject("select discuss_content from inquiry_surveydiscuss where surveybasic_id=?", String.class, id));
	}

	@Test
	public void aSurveyOfAnAuditedTypeWaitsForItsAuditor() throws Exception {
		Long typeId = data.type(data.auditor.getId()).getId();
		Long id = send(typeId, "trip", "");
		// For an audited type, the survey waits at CENSOR_NO, members get no affair, and the
		// auditor holds the inquiry affair.
		assertEquals(InquirySurveybasic.CENSOR_NO, manager.getBasicByID(id).getCensor());
		assertNull(InquiryTestData.affairOf(data.voter.getId(), id));
		AffairManager affairManager = (AffairManager) ctx.getBean("affairManager");
		Affair audit = affairManager.getByObject(ApplicationCategoryEnum.inquiry, id);
		assertEquals(data.auditor.getId(), audit.getMemberId());
		// The auditor's message history must contain a text ending with the survey title.
		assertTrue(InquiryTestData.messaged(data.auditor, "\u7b49\u5f85\u60a8\u5ba1\u6838\uff1atrip"));

		// A handle made as the voter returns false; only the auditor's handle succeeds.
		assertFalse(manager.saveCheckerHandle(String.valueOf(id), "2", "voter", data.voter.getId(), ""));
		// Result "0" approves the survey: it becomes CENSOR_PASS_NO_SEND and the audit affair is
		// removed.
		assertTrue(manager.saveCheckerHandle(String.valueOf(id), "0", "auditor", data.auditor.getId(), "ok"));
		assertEquals(InquirySurveybasic.CENSOR_PASS_NO_SEND, manager.getBasicByID(id).getCensor());
		assertNull(affairManager.getByObject(ApplicationCategoryEnum.inquiry, id));
		// Publishing the approved survey returns "8" and gives the voter an affair in state 3.
		assertEquals("8", manager.publishInquiry(Collections.<String, Object> singletonMap("ids", String.valueOf(id))));
		assertEquals(3, InquiryTestData.affairOf(data.voter.getId(), id).getState().intValue());

		Long refused = send(typeId, "party", "");
		// Result "1" refuses the survey, which gives CENSOR_NO_PASS.
		assertTrue(manager.saveCheckerHandle(String.valueOf(refused), "1", "auditor", data.auditor.getId(), "no"));
		assertEquals(InquirySurveybasic.CENSOR_NO_PASS, manager.getBasicByID(refused).getCensor());

		Long late = send(typeId, "late", "2000-01-01 10:00");
		// A survey whose close time has passed cannot be handled, even by its auditor.
		assertFalse(manager.saveCheckerHandle(String.valueOf(late), "2", "auditor", data.auditor.getId(), ""));
	}

	@Test
	public void aLockShowsToOthersAndADeletedSurveyLeavesTheLists() throws Exception {
		Long id = send(data.type(null).getId(), "bus", "");
		// Locks the survey for the auditor. The voter then gets back a lock naming the auditor,
		// while the auditor gets null.
		manager.lock(id, data.auditor.getId(), "inquiry.lockaction.audit");
		data.login(data.voter);
		assertEquals(data.auditor.getId(), manager.lock(id, "inquiry.lockaction.audit").getUserid());
		data.login(data.auditor);
		assertNull(manager.lock(id, "inquiry.lockaction.audit"));
		// unlock runs as the auditor, who is the current user at this point.
		manager.unlock(id);

		data.login(data.starter);
		// Deleting as the starter sets FLAG_DELETE and removes the voter's affair.
		manager.delInquiry(Collections.<String, Object> singletonMap("list", Collections.singletonList(String.valueOf(id))));
		assertEquals(InquirySurveybasic.FLAG_DELETE, manager.getBasicByID(id).getFlag());
		assertNull(InquiryTestData.affairOf(data.voter.getId(), id));
		// The deleted survey must not appear in the voter's list of surveys.
		List<?> visible = manager.getAcountInquiryByAcountid(data.voter.getId());
		for (Object vo : visible) {
			assertFalse(id.equals(((com.rentedex.v3x.inquiry.vo.InquiryBasicVo) vo).getId()));
		}
	}
}
