package com.rentedex.v3x.meeting;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Date;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The started program (StartHarness) with the DispatcherServlet of web.xml, an account of the
 * meeting tests with a department and its members, and calls of the meeting screens as one of
 * them, logged in.
 */
public class MeetingTestStart {

	public static WebApplicationContext context;
	public static DispatcherServlet servlet;
	public static OrgManager orgManager;

	public static void start() throws Exception {
		if (servlet == null) {
			context = StartHarness.start();
			MockServletConfig config = new MockServletConfig(context.getServletContext(), "dispatcher");
			config.addInitParameter("contextConfigLocation", "classpath*:spring/dispatcher-*.xml");
			servlet = new DispatcherServlet();
			servlet.init(config);
			orgManager = (OrgManager) context.getBean("orgManager");
		}
	}

	public static void stop() {
		if (servlet != null) {
			servlet.destroy();
			servlet = null;
			StartHarness.stop();
		}
	}

	/** A new account with a department, its members named by the names given (login names unique). */
	public static V3xOrgMember[] members(String... names) throws Exception {
		String n = Long.toString(System.nanoTime(), 36);
		V3xOrgAccount account = OrgTestStart.account(orgManager, "mt" + n);
		orgManager.addAccount(account);
		V3xOrgDepartment dept = new V3xOrgDepartment();
		dept.setName("dept" + n);
		dept.setOrgAccountId(account.getId());
		dept.setParentDeptId(account.getId());
		orgManager.addDepartment(dept);
		V3xOrgMember[] members = new V3xOrgMember[names.length];
		for (int i = 0; i < names.length; i++) {
			V3xOrgMember m = new V3xOrgMember();
			m.setName(names[i]);
			m.setLoginName(names[i] + n);
			m.setPassword("pw");
			m.setOrgAccountId(account.getId());
			m.setOrgDepartmentId(dept.getId());
			orgManager.addMember(m);
			members[i] = m;
		}
		return members;
	}

	/** The member as the logged-in user, online, and the current user of this thread. */
	public static User login(V3xOrgMember member) {
		User user = new User();
		user.setId(member.getId());
		user.setName(member.getName());
		user.setLoginName(member.getLoginName());
		user.setLoginAccount(member.getOrgAccountId());
		user.setAccountId(member.getOrgAccountId());
		user.setDepartmentId(member.getOrgDepartmentId());
		user.setSessionId("s" + member.getId());
		user.setLoginTimestamp(new Date());
		user.setSecurityKey(member.getId());
		OnlineUser record = new OnlineUser();
		record.setLoginName(member.getLoginName());
		record.setSessionId(user.getSessionId());
		OnlineRecorder.loginUser(user, record);
		CurrentUser.set(user);
		return user;
	}

	/** A call of the screen (path "/xxx.do") as the user, with parameter pairs. */
	public static MockHttpServletResponse call(User user, String path, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/rentedex" + path);
		request.setContextPath("/rentedex");
		request.setServletPath(path);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		request.getSession().setAttribute("com.rentedex.current_user", user);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		CurrentUser.set(user);
		lastRequest = request;
		lastResponse = response;
		return response;
	}

	/** The request and the answer of the last call (the request's attributes are the model of the view). */
	public static MockHttpServletRequest lastRequest;
	public static MockHttpServletResponse lastResponse;
}
