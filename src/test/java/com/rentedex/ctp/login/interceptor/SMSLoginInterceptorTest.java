/*
 * Drives SMSLoginInterceptor.preHandle directly with mock requests against the started program. A
 * new member is put in the scope of a mobile login setting and refused until a seed row exists.
 * After that, codes built from the seed and a recent minute pass and older ones fail. The test
 * also covers the empty code, the mobile client, an SSO ticket, a member outside the scope and an
 * empty login name.
 */
package com.rentedex.ctp.login.interceptor;

import static org.junit.Assert.*;

import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.portal.po.PortalSMSLogin;
import com.rentedex.ctp.portal.smslogin.authenticator.Coder;
import com.rentedex.ctp.portal.smslogin.authenticator.SeedUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;
import com.rentedex.v3x.common.constants.LoginResult;
import com.rentedex.v3x.dbpool.util.LightWeightEncoder;
import com.rentedex.v3x.mobile.login.domain.MobileLogin;
import com.rentedex.v3x.mobile.login.domain.MobileLoginScope;
import com.rentedex.v3x.mobile.login.manager.MobileLoginManager;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The SMS code at login, as LoginControlBean calls its interceptors: a member whom the mobile login
 * settings include, and who has a phone number, must give a code made from his seed and one of the
 * last six minutes; the program's portalApi answers his number.
 */
public class SMSLoginInterceptorTest {
	/**
	 * Filled once in start and shared by every test of the class.
	 */
	private static OrgManager orgManager;
	private static OrgManagerDirect orgManagerDirect;
	private static MobileLoginManager mobileLoginManager;

	@BeforeClass
	public static void start() throws Exception {
		ConfigurableApplicationContext context = (ConfigurableApplicationContext) StartHarness.start();
		orgManager = (OrgManager) context.getBean("orgManager");
		orgManagerDirect = (OrgManagerDirect) context.getBean("orgManagerDirect");
		mobileLoginManager = (MobileLoginManager) context.getBean("mobileLoginManager");
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	/**
	 * Builds the login POST with the name, the SMS code and the UserAgentFrom parameters, and runs
	 * a fresh interceptor on it.
	 */
	private static LoginResult login(String loginName, String code, String from) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/rentedex/login");
		request.setParameter("login.username", loginName);
		request.setParameter("login.smsVerifyCode", code);
		request.setParameter("UserAgentFrom", from);
		return new SMSLoginInterceptor().preHandle(request, new MockHttpServletResponse());
	}

	@Test
	public void aMemberWithSmsLoginGivesTheCodeOfTheLastMinutes() throws Exception {
		// A suffix of up to five digits from the clock keeps member names and seeds distinct
		// between runs.
		String n = String.valueOf(System.nanoTime() % 100000);
		V3xOrgMember member = OrgTestStart.member(orgManager, "sms" + n, null);
		// The phone number must be saved, because the interceptor only asks members who have one.
		member.setTelNumber("13800000001");
		orgManagerDirect.updateMember(member);
		MobileLogin setting = new MobileLogin();
		setting.setIdIfNew();
		setting.setAccountId(OrgConstants.GROUPID);
		setting.setDefaultOn(true);
		// The scope below names this member alone, so other members stay outside the control.
		setting.setControlScope(true);
		MobileLoginScope scope = new MobileLoginScope();
		scope.setIdIfNew();
		scope.setMobileLoginId(setting.getId());
		scope.setUserType("Member");
		scope.setUserId(member.getId());
		setting.setMobileLoginScope(Collections.singletonList(scope));
		mobileLoginManager.saveMobileLogin(setting, Collections.singleton(scope));
		// No seed is stored yet, so any code is refused.
		assertEquals(LoginResult.ERROR_SMSLogin, login(member.getLoginName(), "123456", null));

		PortalSMSLogin seed = new PortalSMSLogin();
		seed.setIdIfNew();
		seed.setUserId(member.getId());
		// The seed is stored encoded, while codes below are generated from the plain seed text.
		seed.setUserSeed(LightWeightEncoder.encodeString("seed" + n));
		DBAgent.save(seed);
		// The current time-seed minute, for example 1000. Then 996 (four minutes back) lies in the
		// six-minute window and passes, while 993 (seven back) falls outside and is refused.
		int minute = Integer.parseInt(SeedUtil.TimeSeed());
		assertEquals(LoginResult.OK, login(member.getLoginName(), Coder.generateVerifyCode(String.valueOf(minute - 4), "seed" + n), null));
		assertEquals(LoginResult.ERROR_SMSLogin, login(member.getLoginName(), Coder.generateVerifyCode(String.valueOf(minute - 7), "seed" + n), null));
		assertEquals(LoginResult.ERROR_SMSLogin, login(member.getLoginName(), "", null));
		// An empty code is refused from a browser, but passes when UserAgentFrom is "iphone".
		assertEquals(LoginResult.OK, login(member.getLoginName(), "", "iphone"));
		// a ticket passes only when the single sign-on issued it
		MockHttpServletRequest withTicket = new MockHttpServletRequest("POST", "/rentedex/login");
		withTicket.setParameter("login.username", member.getLoginName());
		withTicket.setParameter("ticket", "sms-ticket" + n);
		// The ticket is unknown to the SSO ticket manager, so it is refused. After newTicketInfo
		// registers it for this login name, the same request passes.
		assertEquals(LoginResult.ERROR_SMSLogin, new SMSLoginInterceptor().preHandle(withTicket, new MockHttpServletResponse()));
		SSOTicketManager.getInstance().newTicketInfo("sms-ticket" + n, member.getLoginName(), "portal");
		assertEquals(LoginResult.OK, new SMSLoginInterceptor().preHandle(withTicket, new MockHttpServletResponse()));

		V3xOrgMember without = OrgTestStart.member(orgManager, "plain" + n, null);
		// A member outside the scope needs no code, while an empty login name fails as an unknown
		// user.
		assertEquals(LoginResult.OK, login(without.getLoginName(), "", null));
		assertEquals(LoginResult.ERROR_UNKNOWN_USER, login("", "", null));
	}
}
