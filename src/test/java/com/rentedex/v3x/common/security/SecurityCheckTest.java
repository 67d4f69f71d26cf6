/*
 * Exercises SecurityCheck.isLicit on a collaboration item. An affair created for one member
 * decides who may open the summary it points to. The test then deletes that affair to see what is
 * still allowed, under collaboration and under other categories. The user helper sets nothing but
 * the id. The @Before method loads the system languages first, because a refusal writes a
 * localized alert into the response.
 */
package com.rentedex.v3x.common.security;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.domain.Affair;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.i18n.LocaleContext;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.util.Arrays;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The access checks (bean securityCheck): a workflow item opens for the members who have an affair of
 * it, and a granted access is remembered; official documents follow the workflow check, documents the
 * accesses granted before.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:spring/spring-base.xml", "classpath:settings.xml", "classpath:spring/spring-common.xml",
		"classpath:spring/spring-organization.xml", "classpath:spring/spring-platform.xml" })
public class SecurityCheckTest {
	@Autowired
	private AffairManager affairManager;

	@Before
	public void languages() {
		// the languages of the system, which the start loads before any page is answered
		SystemProperties.getInstance().put("localeselector.locales", "zh_CN,en");
		LocaleContext.intAllLocales();
	}

	private static User user(long id) {
		User user = new User();
		user.setId(id);
		return user;
	}

	@Test
	public void anItemOpensForItsMembersAndTheGrantIsRemembered() throws Exception {
		// Random long ids keep these members and the summary apart from data already stored.
		long member = UUIDLong.longUUID(), stranger = UUIDLong.longUUID(), summary = UUIDLong.longUUID();
		Affair affair = new Affair();
		// The id is set before saving because affair.getId() is used below to delete it.
		affair.setIdIfNew();
		affair.setApp(ApplicationCategoryEnum.collaboration);
		affair.setMemberId(member);
		affair.setObjectId(summary);
		affair.setState(StateEnum.col_pending.key());
		affairManager.createAffairs(Arrays.asList(affair));
		ApplicationCategoryEnum col = ApplicationCategoryEnum.collaboration;

		// The member who holds an affair on the summary is let in.
		assertTrue(SecurityCheck.isLicit(new MockHttpServletRequest(), new MockHttpServletResponse(), col, user(member), summary, null, null));
		MockHttpServletResponse refused = new MockHttpServletResponse();
		// The stranger is refused, and the refusal is written to the response as a script alert
		// with the escaped message.
		assertFalse(SecurityCheck.isLicit(new MockHttpServletRequest(), refused, col, user(stranger), summary, null, null));
		assertTrue(refused.getContentAsString().contains("alert(\"" + StringEscapeUtils.escapeJavaScript("您无权访问此页面")));

		affairManager.deleteAffair(affair.getId());
		// After the affair is gone the member is still let in, so the earlier grant is remembered
		// rather than recomputed from affairs.
		assertTrue(SecurityCheck.isLicit(new SecurityCheckParam(col, user(member), summary)));
		// Under edoc the same member and summary are refused, so the remembered collaboration
		// grant does not carry over; a null response is accepted here.
		assertFalse(SecurityCheck.isLicit(new MockHttpServletRequest(), null, ApplicationCategoryEnum.edoc, user(member), summary, null, null));
		MockHttpServletRequest register = new MockHttpServletRequest();
		register.setParameter("openFrom", "register");
		// With openFrom=register, the edoc check lets even the stranger in.
		assertTrue(SecurityCheck.isLicit(register, null, ApplicationCategoryEnum.edoc, user(stranger), summary, null, null));

		// The doc check runs with the stranger as the thread's current user; the finally block
		// clears it so later code on this thread sees no user.
		CurrentUser.set(user(stranger));
		try {
			// The stranger was never granted anything, so doc access is refused.
			assertFalse(SecurityCheck.isLicit(new SecurityCheckParam(ApplicationCategoryEnum.doc, user(stranger), summary)));
		} finally {
			CurrentUser.remove();
		}
	}
}
