package com.rentedex.apps.office;

import com.rentedex.apps.office.manager.OfficeTemplateManagerImpl;
import com.rentedex.apps.office.manager.StockHouseManager;
import com.rentedex.apps.office.manager.StockInfoManager;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.apps.office.vo.StockHouseVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.common.constants.ProductEditionEnum;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.common.usermessage.dao.UserMessageDAO;
import com.rentedex.v3x.common.usermessage.domain.UserHistoryMessage;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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

	/** Back to the edition of the start, and the program stopped. */
	static synchronized void stop() {
		CurrentUser.remove();
		SysFlag.initCurrentProductEdition(ProductEditionEnum.enterprise);
		servlet.destroy();
		servlet = null;
		StartHarness.stop();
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
	/** The last request, with the model of its view. */
	MockHttpServletRequest request;
	/** Who acts: the request gate drops the thread's user when a request is done. */
	private User current;

	OfficeStart() throws Exception {
		this(null);
	}

	/** In the given account, or in a new one when it is null. */
	OfficeStart(V3xOrgAccount given) throws Exception {
		account = given;
		if (account == null) {
			account = OrgTestStart.account(orgManager, "office" + n);
			orgManager.addAccount(account);
		}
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
		current = user;
		CurrentUser.set(user);
		online();
		return user;
	}

	/** The current user is online (as his page's heartbeat keeps him; the online checker drops the silent). */
	private static void online() {
		User user = CurrentUser.get();
		OnlineUser record = new OnlineUser();
		record.setLoginName(user.getLoginName());
		record.setSessionId(user.getSessionId());
		OnlineRecorder.loginUser(user, record);
	}

	/** A store of the department that the admin manages, stocked with one item (stock-in), read back. */
	StockInfoPO stockItem(V3xOrgMember admin, String num, String name, int count, double price) throws Exception {
		StockHouseVO house = new StockHouseVO();
		house.setName("store" + n);
		house.setManager(String.valueOf(admin.getId()));
		house.setScope("Department|" + dept.getId());
		StockHouseManager houses = bean("stockHouseManager");
		houses.save(house);
		((StockInfoManager) bean("stockInfoManager")).save(map("stockHouseId", houses.findAllStockHouse().get(0).getId(),
				"stockNum", num, "stockName", name, "stockCount", count, "stockPrice", price, "state", 0, "stockType", "1"));
		return (StockInfoPO) DBAgent.find("from StockInfoPO where stockNum='" + num + "'").get(0);
	}

	/** A map of the pairs (name, value, ...), as a page posts its fields. */
	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			m.put((String) pairs[i], pairs[i + 1]);
		}
		return m;
	}

	/** The texts of the system messages the member has got, once the message worker has handed on those sent so far. */
	static String messages(long memberId) throws Exception {
		StartHarness.messagesDelivered(false);
		String contents = "";
		for (UserHistoryMessage m : ((UserMessageDAO) bean("userMessageDAO")).getAllSystemMessages(memberId, null, null, null, false)) {
			contents += m.getMessageContent() + "\n";
		}
		return contents;
	}

	/** A request of the logged-in user to /office/xxx.do with the method and the parameters (name, value, ...). */
	MockHttpServletResponse call(String path, String method, String... params) throws Exception {
		request = new MockHttpServletRequest("GET", "/rentedex" + path);
		request.setContextPath("/rentedex");
		request.setServletPath(path);
		request.setParameter("method", method);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		CurrentUser.set(current);
		online();
		request.getSession().setAttribute("com.rentedex.current_user", current);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		CurrentUser.set(current);
		return response;
	}
}
