package com.rentedex.ctp.login.interceptor;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalSMSLogin;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.smslogin.authenticator.Coder;
import com.rentedex.ctp.portal.smslogin.authenticator.SeedUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.constants.LoginResult;
import com.rentedex.v3x.dbpool.util.LightWeightEncoder;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The SMS code at login, as LoginControlBean calls its interceptors: a member for whom the portal
 * answers a phone number must give a code made from his seed and one of the last six minutes. The
 * portal (PortalApi) is not in the tree: the test answers for it.
 */
public class SMSLoginInterceptorTest {
	private static OrgManager orgManager;

	@BeforeClass
	public static void start() throws Exception {
		ConfigurableApplicationContext context = (ConfigurableApplicationContext) StartHarness.start();
		orgManager = (OrgManager) context.getBean("orgManager");
		((org.springframework.beans.factory.support.DefaultSingletonBeanRegistry) context.getBeanFactory()).destroySingleton("portalApi");
		context.getBeanFactory().registerSingleton("portalApi", new PortalApi() {
			public String smsLoginEnabled(String loginName) {
				return loginName.startsWith("sms") ? "13800000001" : null;
			}

			public PortalSpaceFix getSpaceFix(Long spaceId) {
				return null;
			}

			public List<PortalSpaceFix> getAccessSpaceFromCache(Long memberId, Long accountId) throws BusinessException {
				return null;
			}

			public List<PortalSpaceFix> getCanManagerSpaceByMemberId(Long memberId) {
				return null;
			}

			public List<Object[]> getSecuityOfSpace(Long spaceId) {
				return null;
			}
		});
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	private static LoginResult login(String loginName, String code, String from) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/rentedex/login");
		request.setParameter("login_username", loginName);
		request.setParameter("login.smsVerifyCode", code);
		request.setParameter("UserAgentFrom", from);
		return new SMSLoginInterceptor().preHandle(request, new MockHttpServletResponse());
	}

	@Test
	public void aMemberWithSmsLoginGivesTheCodeOfTheLastMinutes() throws Exception {
		String n = String.valueOf(System.nanoTime() % 100000);
		V3xOrgMember member = OrgTestStart.member(orgManager, "sms" + n, null);
		assertEquals(LoginResult.ERROR_SMSLogin, login(member.getLoginName(), "123456", null));

		PortalSMSLogin seed = new PortalSMSLogin();
		seed.setIdIfNew();
		seed.setUserId(member.getId());
		seed.setUserSeed(LightWeightEncoder.encodeString("seed" + n));
		DBAgent.save(seed);
		int minute = Integer.parseInt(SeedUtil.TimeSeed());
		assertEquals(LoginResult.OK, login(member.getLoginName(), Coder.generateVerifyCode(String.valueOf(minute - 4), "seed" + n), null));
		assertEquals(LoginResult.ERROR_SMSLogin, login(member.getLoginName(), Coder.generateVerifyCode(String.valueOf(minute - 7), "seed" + n), null));
		assertEquals(LoginResult.ERROR_SMSLogin, login(member.getLoginName(), "", null));
		assertEquals(LoginResult.OK, login(member.getLoginName(), "", "iphone"));

		V3xOrgMember without = OrgTestStart.member(orgManager, "plain" + n, null);
		assertEquals(LoginResult.OK, login(without.getLoginName(), "", null));
		assertEquals(LoginResult.ERROR_UNKNOWN_USER, login("", "", null));
	}
}
