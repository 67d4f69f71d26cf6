/*
 * Tests the survey REST resources by sending JSON calls through RestCalls and comparing the
 * decoded answers with what the InquiryManager bean stores. Each call runs in a new mock session
 * that holds the User that InquiryTestData logs in for the calling member. Some steps call the
 * manager directly instead, after logging in the member who should own or cast them. The class
 * setup starts the program once and fills the static manager and test data that every test shares,
 * and the teardown stops the harness. The listed helper picks one survey out of an answer by id,
 * whether the answer is a page or a plain list.
 */
package com.rentedex.ctp.rest;

import static org.junit.Assert.assertEquals;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.domain.Affair;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.inquiry.InquiryTestData;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The surveys over REST (inquiries, inquiry) through web.xml's Jersey servlet on the started
 * program, each call in the session of a logged-in member.
 */
public class RestInquiryTest {
	/**
	 * One Jackson mapper serves every test, both to write request bodies and to read answers as
	 * untyped maps, lists, strings, numbers and booleans.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();
	private static InquiryManager manager;
	private static InquiryTestData data;

	@BeforeClass
	public static void start() throws Exception {
		// The program is started before the beans are looked up from AppContext below.
		RestCalls.start();
		manager = (InquiryManager) AppContext.getBean("inquiryManager");
		data = new InquiryTestData((OrgManager) AppContext.getBean("orgManager"));
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	/**
	 * Logs the member in, stores the User under the session key "com.rentedex.current_user" in a
	 * new session, and sends the call with no extra parameters. Nothing carries over between calls
	 * except what the server stored.
	 */
	private static Object call(V3xOrgMember member, String method, String path, String json) throws Exception {
		User user = data.login(member);
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("com.rentedex.current_user", user);
		MockHttpServletResponse r = RestCalls.call(method, path, null, json, session);
		// The answer text is the assertion message, so a failing status shows what the server sent
		// back.
		assertEquals(r.getContentAsString(), 200, r.getStatus());
		// Reading into Object.class gives a Map for a JSON object, a List for an array and a boxed
		// scalar otherwise, so callers cast the result to the shape they expect.
		return JSON.readValue(r.getContentAsString(), Object.class);
	}

	/** The survey of the id in a page's data (or a list), null where it is not. */
	private static Map<?, ?> listed(Object page, Long id) {
		// A Map answer is taken as a page whose "data" entry holds the list, and any other answer
		// must itself be a list. A page without "data" throws NullPointerException in the loop.
		for (Object o : (List<?>) (page instanceof Map ? ((Map<?, ?>) page).get("data") : page)) {
			// Jackson reads small ids as Integer and large ones as Long, so both sides are
			// compared as long values.
			if (id.longValue() == ((Number) ((Map<?, ?>) o).get("id")).longValue()) {
				return (Map<?, ?>) o;
			}
		}
		// Only the entries in this answer are searched. With pageSize 20, a survey outside the
		// first 20 also comes back null.
		return null;
	}

	@Test
	public void myPendingSurveysAndThoseIStartedAreListed() throws Exception {
		// The starter is logged in first so that the direct manager save below runs as the
		// starter.
		data.login(data.starter);
		Map<?, ?> saved = (Map<?, ?>) manager.saveInquirySurveyBasic(data.survey(data.type(null).getId(), "coffee", "create", ""));
		// The save answer is a map whose inquiryId is a string, so it is parsed into a Long.
		Long id = Long.valueOf((String) saved.get("inquiryId"));

		Map<?, ?> listed = listed(call(data.voter, "POST", "inquiries", "{\"pageNo\":\"1\",\"pageSize\":\"20\"}"), id);
		assertEquals(Boolean.FALSE, listed.get("myState"));
		assertEquals("0%", listed.get("per"));
		data.login(data.voter);
		// The voter is logged in before voting directly. InquiryTestData.vote builds the
		// inquiryText for this survey's questions.
		manager.voteInquiry(Collections.<String, Object> singletonMap("inquiryText", InquiryTestData.vote(manager, id)));
		listed = listed(call(data.voter, "POST", "inquiries", "{\"pageNo\":\"1\",\"pageSize\":\"20\"}"), id);
		// After the vote, the same listing shows the voter's own state as true and a non-zero
		// share in per.
		assertEquals(Boolean.TRUE, listed.get("myState"));
		assertEquals("33.33%", listed.get("per"));

		Object started = call(data.starter, "POST", "inquiries/iStarted", "{\"pageNo\":\"1\",\"pageSize\":\"20\"}");
		assertEquals("coffee", listed(started, id).get("surveyName"));
		// iStarted only lists the caller's own surveys, so the voter does not find the starter's
		// survey there.
		assertEquals(null, listed(call(data.voter, "POST", "inquiries/iStarted", "{\"pageNo\":\"1\",\"pageSize\":\"20\"}"), id));
		// A body prefix that is completed below with a type id and the closing quote and brace.
		String ofType = "{\"pageNo\":\"1\",\"pageSize\":\"20\",\"typeId\":\"";
		assertEquals("coffee", listed(call(data.starter, "POST", "inquiries/iStarted", ofType + manager.getBasicByID(id).getSurveyTypeId() + "\"}"), id).get("surveyName"));
		// The type from a second data.type(null) call is expected to differ from the survey's
		// type, so the filter leaves the survey out.
		assertEquals(null, listed(call(data.starter, "POST", "inquiries/iStarted", ofType + data.type(null).getId() + "\"}"), id));
	}

	@Test
	public void aSurveyIsCreatedOpenedVotedPublishedAndDeleted() throws Exception {
		Long typeId = data.type(null).getId();
		Map<?, ?> created = (Map<?, ?>) call(data.starter, "POST", "inquiry/create", JSON.writeValueAsString(data.survey(typeId, "tea", "create", "")));
		Long id = Long.valueOf((String) created.get("inquiryId"));
		// The censor value of a newly created survey is checked as the number 8. The detail below
		// shows the same value as the string substate.
		assertEquals(8, created.get("censor"));
		Map<?, ?> detail = (Map<?, ?>) call(data.voter, "GET", "inquiry/" + id + "/x/0/0", null);
		assertEquals("8", detail.get("substate"));
		assertEquals("tea", ((Map<?, ?>) ((Map<?, ?>) detail.get("result")).get("package")).get("inquiryTitle"));

		// The same vote body is sent twice. The first save answers "success" and the identical
		// second one answers "again".
		String vote = JSON.writeValueAsString(Collections.singletonMap("inquiryText", InquiryTestData.vote(manager, id)));
		assertEquals("success", ((Map<?, ?>) call(data.voter, "POST", "inquiry/save", vote)).get("result"));
		assertEquals("again", ((Map<?, ?>) call(data.voter, "POST", "inquiry/save", vote)).get("result"));
		assertEquals("2", ((Map<?, ?>) call(data.voter, "GET", "inquiry/state/" + id, null)).get("state"));
		assertEquals("tea", listed(call(data.voter, "GET", "inquiry/unit/" + data.account.getId() + "/" + data.voter.getLoginName(), null), id).get("surveyName"));
		assertEquals(null, listed(call(data.outsider, "GET", "inquiry/user", null), id));
		// listed matches each entry's id against the type id here, so it finds the type and not a
		// survey. The expected name is "type" followed by the id.
		assertEquals("type" + typeId, listed(call(data.voter, "GET", "inquiry/inquiriesType/unit/" + data.account.getId(), null), typeId).get("typeName"));

		// The form route takes flat keys for each question. For example, question1Item "run,,swim"
		// yields 2 stored items, because the empty piece between the commas is dropped, as the
		// count check below shows.
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("surveyname", "sports");
		form.put("surveytypeId", String.valueOf(typeId));
		form.put("scopeId", "Department|" + data.department.getId());
		form.put("questionSort", "1");
		form.put("question1Title", "which?");
		form.put("question1SingleOrMany", "0");
		form.put("question1Item", "run,,swim");
		Long formId = Long.valueOf((String) ((Map<?, ?>) call(data.starter, "POST", "inquiry", JSON.writeValueAsString(form))).get("inquiryId"));
		assertEquals(2, manager.getInquiryBasic(String.valueOf(formId)).getSubsurveyAndICompose().get(0).getItems().size());

		data.login(data.starter);
		// A survey saved with "save" rather than "create" is then published over REST, which
		// answers the bare number 8.
		Long draft = Long.valueOf((String) ((Map<?, ?>) manager.saveInquirySurveyBasic(data.survey(typeId, "draft", "save", ""))).get("inquiryId"));
		assertEquals(8, call(data.starter, "GET", "inquiry/publishInquiry/" + draft, null));
		call(data.starter, "GET", "inquiry/delInquiry/" + draft, null);
		// After the delete call the row can still be read, now marked with FLAG_DELETE.
		assertEquals(InquirySurveybasic.FLAG_DELETE, manager.getBasicByID(draft).getFlag());
	}

	@Test
	public void theAuditorOpensLocksAndAuditsASurvey() throws Exception {
		// Unlike data.type(null), this type is made with the auditor's id. The survey created
		// under it has an affair that the auditor opens below.
		Long typeId = data.type(data.auditor.getId()).getId();
		Long id = Long.valueOf((String) ((Map<?, ?>) call(data.starter, "POST", "inquiry/create",
				JSON.writeValueAsString(data.survey(typeId, "beer", "create", "")))).get("inquiryId"));
		AffairManager affairs = (AffairManager) AppContext.getBean("affairManager");
		Affair audit = affairs.getByObject(ApplicationCategoryEnum.inquiry, id);
		// The auditor's path carries the affair id in the place where other members send "x".
		Map<?, ?> detail = (Map<?, ?>) call(data.auditor, "GET", "inquiry/" + id + "/" + audit.getId() + "/3/0", null);
		assertEquals("4", detail.get("substate"));
		// Opening the survey also changes the stored affair's sub-state to 12.
		assertEquals(12, affairs.getById(audit.getId()).getSubState().intValue());
		// While the auditor holds the survey, the voter opening it gets inqLock "true".
		assertEquals("true", ((Map<?, ?>) call(data.voter, "GET", "inquiry/" + id + "/x/3/0", null)).get("inqLock"));

		String decision = "{\"inquiryId\":\"" + id + "\",\"type\":\"2\",\"audit_msg\":\"ok\"}";
		assertEquals("success", ((Map<?, ?>) call(data.auditor, "POST", "inquiry/audit", decision)).get("state"));
		// A second identical audit answers "auditAgain" instead of "success".
		assertEquals("auditAgain", ((Map<?, ?>) call(data.auditor, "POST", "inquiry/audit", decision)).get("state"));
		// After the audit, the voter sees substate "8", the same value a survey on a type without
		// an auditor shows right after creation.
		assertEquals("8", ((Map<?, ?>) call(data.voter, "GET", "inquiry/" + id + "/x/0/0", null)).get("substate"));
	}
}
