package com.rentedex.ctp.rest;

import static org.junit.Assert.assertEquals;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.inquiry.InquiryTestData;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Collections;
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
	private static final ObjectMapper JSON = new ObjectMapper();
	private static InquiryManager manager;
	private static InquiryTestData data;

	@BeforeClass
	public static void start() throws Exception {
		RestCalls.start();
		manager = (InquiryManager) AppContext.getBean("inquiryManager");
		data = new InquiryTestData((OrgManager) AppContext.getBean("orgManager"));
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	private static Object call(V3xOrgMember member, String method, String path, String json) throws Exception {
		User user = data.login(member);
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("com.rentedex.current_user", user);
		MockHttpServletResponse r = RestCalls.call(method, path, null, json, session);
		assertEquals(r.getContentAsString(), 200, r.getStatus());
		return JSON.readValue(r.getContentAsString(), Object.class);
	}

	@Test
	public void myPendingSurveysAndThoseIStartedAreListed() throws Exception {
		data.login(data.starter);
		Map<?, ?> saved = (Map<?, ?>) manager.saveInquirySurveyBasic(data.survey(data.type(null).getId(), "coffee", "create", ""));
		Long id = Long.valueOf((String) saved.get("inquiryId"));

		Map<?, ?> pending = (Map<?, ?>) call(data.voter, "POST", "inquiries", "{\"pageNo\":\"1\",\"pageSize\":\"20\"}");
		Map<?, ?> first = (Map<?, ?>) ((List<?>) pending.get("data")).get(0);
		assertEquals(id.longValue(), ((Number) first.get("id")).longValue());
		assertEquals(Boolean.FALSE, first.get("myState"));
		assertEquals("0%", first.get("per"));
		data.login(data.voter);
		manager.voteInquiry(Collections.<String, Object> singletonMap("inquiryText", InquiryTestData.vote(manager, id)));
		first = (Map<?, ?>) ((List<?>) ((Map<?, ?>) call(data.voter, "POST", "inquiries", "{\"pageNo\":\"1\",\"pageSize\":\"20\"}")).get("data")).get(0);
		assertEquals(Boolean.TRUE, first.get("myState"));
		assertEquals("33.33%", first.get("per"));

		Map<?, ?> started = (Map<?, ?>) call(data.starter, "POST", "inquiries/iStarted", "{\"pageNo\":\"1\",\"pageSize\":\"20\"}");
		assertEquals("coffee", ((Map<?, ?>) ((List<?>) started.get("data")).get(0)).get("surveyName"));
		assertEquals(1, ((Number) started.get("total")).intValue());
	}
}
