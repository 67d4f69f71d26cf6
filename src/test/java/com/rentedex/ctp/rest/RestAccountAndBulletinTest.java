package com.rentedex.ctp.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.bulletin.BulletinFixture;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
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

/** Accounts over REST (orgAccount) and the bulletins a member reads over REST (bulletin). */
public class RestAccountAndBulletinTest {

	private static Map<String, String> token;
	private static OrgManager orgManager;
	private static final ObjectMapper JSON = new ObjectMapper();

	@BeforeClass
	public static void start() throws Exception {
		OrgTestStart.init();
		RestCalls.start();
		token = Collections.singletonMap("token", RestCalls.token());
		orgManager = (OrgManager) AppContext.getBean("orgManager");
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	private static Object call(String method, String path, String json) throws Exception {
		MockHttpServletResponse r = RestCalls.call(method, path, token, json);
		assertEquals(r.getContentAsString(), 200, r.getStatus());
		return JSON.readValue(r.getContentAsString(), Object.class);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anAccountIsMadeWithItsAdministratorAndRenamed() throws Exception {
		String n = "ra" + System.nanoTime() % 100000;
		Map<?, ?> made = (Map<?, ?>) call("POST", "orgAccount", "{\"name\":\"" + n + "\",\"shortname\":\"s" + n + "\",\"code\":\"c" + n
				+ "\",\"accessPermission\":7,\"superior\":" + orgManager.getRootAccount().getId() + ",\"admin\":[{\"loginName\":\"adm" + n
				+ "\",\"password\":\"pw" + n + "\",\"name\":\"admin\"}]}");
		assertEquals(made.toString(), 1, ((List<?>) made.get("successMsgs")).size());
		Map<?, ?> account = (Map<?, ?>) call("GET", "orgAccount/name/" + n, null);
		long id = ((Number) account.get("id")).longValue();
		assertEquals("adm" + n, ((Map<?, ?>) call("GET", "orgAccount/administrator/" + id, null)).get("loginName"));

		Map<String, Object> changed = new HashMap<String, Object>((Map<String, Object>) account);
		changed.put("name", n + "x");
		call("PUT", "orgAccount", JSON.writeValueAsString(changed));
		assertEquals(n + "x", orgManager.getAccountById(id).getName());
		assertEquals("s" + n, orgManager.getAccountById(id).getShortname());

		V3xOrgDepartment dept = new V3xOrgDepartment();
		dept.setName("dept" + n);
		dept.setOrgAccountId(id);
		dept.setParentDeptId(id);
		orgManager.addDepartment(dept);
		call("DELETE", "orgAccount/" + id, null); // an account that holds a department stays
		assertFalse(orgManager.getAccountById(id).getIsDeleted());
	}

	@Test
	public void aMemberReadsThePublishedBulletinsOfHisAccount() throws Exception {
		BulletinFixture f = new BulletinFixture(AppContext.getApplicationContext());
		BulData data = f.bulletin("公告" + f.n, 30, "Account|" + f.account.getId());
		Map<?, ?> one = (Map<?, ?>) call("GET", "bulletin/" + data.getId(), null);
		assertEquals("公告" + f.n, one.get("title"));
		assertEquals("<p>公告" + f.n + "</p>", one.get("content"));

		Map<?, ?> mine = (Map<?, ?>) call("GET", "bulletin/user/loginName/" + f.reader.getLoginName() + "?firstNum=0&pageSize=10", null);
		assertTrue(mine.toString(), JSON.writeValueAsString(mine.get("data")).contains("公告" + f.n));
		Map<?, ?> count = (Map<?, ?>) call("GET", "bulletin/count/loginName/" + f.reader.getLoginName(), null);
		assertEquals(1, ((Number) count.get("dataCount")).intValue());
	}
}
