package com.rentedex.v3x.organization;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.constants.ProductEditionEnum;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.i18n.LocaleContext;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.io.FileInputStream;
import java.util.Date;
import java.util.Properties;

import javax.servlet.http.HttpServlet;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * What the start has set up before the organization model runs (the tests begin behind the licence
 * check): the database settings, the product edition and the languages of the system; and the
 * accounts the tests add.
 */
public class OrgTestStart {

	/** A new account under the root account, its administrator "admin" + name with password "pw" + name. */
	public static V3xOrgAccount account(OrgManager orgManager, String name) throws BusinessException {
		V3xOrgAccount account = new V3xOrgAccount();
		account.setName(name);
		account.setShortname("s" + name);
		account.setCode("c" + name);
		account.setAdminName("admin" + name);
		account.setAdminPass("pw" + name);
		account.setAccessPermission(7);
		account.setSuperior(orgManager.getRootAccount().getId());
		return account;
	}

	/** A member "name" (login name the same, password "secret", the e-mail address given) in a department of a new account. */
	public static V3xOrgMember member(OrgManager orgManager, String name, String email) throws BusinessException {
		V3xOrgAccount account = account(orgManager, name);
		orgManager.addAccount(account);
		V3xOrgDepartment dept = new V3xOrgDepartment();
		dept.setName("dept" + name);
		dept.setOrgAccountId(account.getId());
		dept.setParentDeptId(account.getId());
		orgManager.addDepartment(dept);
		V3xOrgMember member = new V3xOrgMember();
		member.setName(name);
		member.setLoginName(name);
		member.setPassword("secret");
		member.setEmailAddress(email);
		member.setOrgAccountId(account.getId());
		member.setOrgDepartmentId(dept.getId());
		orgManager.addMember(member);
		return member;
	}

	public static void init() {
		try {
			Properties p = new Properties();
			p.load(new FileInputStream(System.getProperty("A8.datasource.properies.filepath")));
			System.getProperties().putAll(p);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		SysFlag.initCurrentProductEdition(ProductEditionEnum.entgroup);
		SystemProperties.getInstance().put("localeselector.locales", "zh_CN,en");
		LocaleContext.intAllLocales();
	}

	/** The member logged in (online, session "s" + id) and the current user of this thread. */
	public static User login(V3xOrgMember member) {
		User user = new User();
		user.setId(member.getId());
		user.setLoginName(member.getLoginName());
		user.setLoginAccount(member.getOrgAccountId());
		user.setAccountId(member.getOrgAccountId());
		user.setDepartmentId(member.getOrgDepartmentId());
		user.setSessionId("s" + member.getId());
		user.setLoginTimestamp(new Date());
		OnlineUser record = new OnlineUser();
		record.setLoginName(user.getLoginName());
		record.setSessionId(user.getSessionId());
		OnlineRecorder.loginUser(user, record);
		AppContext.putThreadContext(AppContext.SESSION_CONTEXT_USERINFO_KEY, user);
		return user;
	}

	/** The user that a login through the login servlet puts in its session; null when refused. */
	public static User login(HttpServlet login, String username, String password) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/rentedex/login");
		request.setContextPath("/rentedex");
		request.setServletPath("/login");
		request.setParameter("login.username", username);
		request.setParameter("login.password", password);
		login.service(request, new MockHttpServletResponse());
		return (User) request.getSession().getAttribute("com.rentedex.current_user");
	}
}
