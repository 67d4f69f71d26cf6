package com.rentedex.apps.office;

import com.rentedex.apps.office.manager.OfficeTemplateManagerImpl;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.constants.ProductEditionEnum;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Date;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The program started behind the licence check with the DispatcherServlet of web.xml, and an
 * account of its own for each test class: a department, its members (logged in as they act) and the
 * office roles.
 */
public class OfficeStart {

	static WebApplicationContext root;
	static DispatcherServlet servlet;

	static synchronized void start() throws Exception {
		if (servlet == null) {
			root = StartHarness.start();
			MockServletConfig config = new MockServletConfig(root.getServletContext(), "dispatcher");
			config.addInitParameter("contextConfigLocation", "classpath*:spring/dispatcher-*.xml");
			servlet = new DispatcherServlet();
			servlet.init(config);
		}
		// the office's workflow templates of the group, which each new account copies (OrganizationEventListener)
		SysFlag.initCurrentProductEdition(ProductEditionEnum.entgroup);
		((OfficeTemplateManagerImpl) bean("officeTemplateManager")).init();
	}

	/** Back to the edition of the start. */
	static void stop() {
		CurrentUser.remove();
		SysFlag.initCurrentProductEdition(ProductEditionEnum.enterprise);
	}

	static <T> T bean(String name) {
		@SuppressWarnings("unchecked")
		T bean = (T) root.getBean(name);
		return bean;
	}

	final OrgManager orgManager = bean("orgManager");
	final String n = Long.toString(System.nanoTime(), 36);
	V3xOrgAccount account;
	V3xOrgDepartment dept;

	OfficeStart() throws Exception {
		account = OrgTestStart.account(orgManager, "office" + n);
		orgManager.addAccount(account);
		dept = new V3xOrgDepartment();
		dept.setName("dept" + n);
		dept.setOrgAccountId(account.getId());
		dept.setParentDeptId(account.getId());
		orgManager.addDepartment(dept);
	}

	V3xOrgMember member(String name) throws Exception {
		V3xOrgMember member = new V3xOrgMember();
		member.setName(name + n);
		member.setLoginName(name + n);
		member.setPassword("secret");
		member.setOrgAccountId(account.getId());
		member.setOrgDepartmentId(dept.getId());
		orgManager.addMember(member);
		return member;
	}

	/** The member acts from here on, as the request gate sets him for a request of his session. */
	User login(V3xOrgMember member) {
		User user = new User();
		user.setId(member.getId());
		user.setName(member.getName());
		user.setLoginName(member.getLoginName());
		user.setAccountId(account.getId());
		user.setLoginAccount(account.getId());
		user.setDepartmentId(member.getOrgDepartmentId());
		user.setSessionId("office-" + member.getId());
		user.setLoginTimestamp(new Date());
		OnlineUser record = new OnlineUser();
		record.setLoginName(member.getLoginName());
		record.setSessionId(user.getSessionId());
		OnlineRecorder.loginUser(user, record);
		CurrentUser.set(user);
		return user;
	}

	/** A request of the logged-in user to /office/xxx.do with the method and the parameters (name, value, ...). */
	MockHttpServletResponse call(String path, String method, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/rentedex" + path);
		request.setContextPath("/rentedex");
		request.setServletPath(path);
		request.setParameter("method", method);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		request.getSession().setAttribute("com.rentedex.current_user", CurrentUser.get());
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}
}
