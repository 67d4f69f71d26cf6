/*
 * Tests the organization REST resources with a token sent as a query parameter on every call, and
 * checks the results through OrgManager directly. The class setup starts the program, fetches one
 * token and adds one account, and every test adds its departments, posts, levels and members to
 * that shared account. Names and codes end in a suffix taken from System.nanoTime() % 100000,
 * which keeps them apart between tests and runs. One department helper goes over REST with a code,
 * and the other goes through the manager with a parent, for building a tree.
 */
package com.rentedex.ctp.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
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

/**
 * The organization over REST: departments, posts, levels and members of an account are created,
 * read, changed, disabled and deleted through orgDepartment(s), orgPost, orgLevel and orgMembers;
 * accounts are made with their administrator and changed through orgAccount;
 * the answers leave out the members' logins and passwords.
 */
public class RestOrganizationTest {

	/**
	 * A singleton map, so every call sends exactly one parameter, named "token".
	 */
	private static Map<String, String> token;
	private static OrgManager orgManager;
	private static V3xOrgAccount account;
	private static final ObjectMapper JSON = new ObjectMapper();

	@BeforeClass
	public static void start() throws Exception {
		RestCalls.start();
		token = Collections.singletonMap("token", RestCalls.token());
		orgManager = (OrgManager) AppContext.getBean("orgManager");
		// The suffix has at most five digits, so two runs can still clash, though rarely.
		account = OrgTestStart.account(orgManager, "rest" + System.nanoTime() % 100000);
		// The account must be stored before any test adds to it, so setup fails early here if it
		// was not.
		assertTrue(orgManager.addAccount(account).isSuccess());
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	private static Object call(String method, String path, String json) throws Exception {
		MockHttpServletResponse r = RestCalls.call(method, path, token, json);
		// The answer text is the assertion message, so a failing status shows what the server sent
		// back.
		assertEquals(r.getContentAsString(), 200, r.getStatus());
		return JSON.readValue(r.getContentAsString(), Object.class);
	}

	/**
	 * Adds a department over REST with a fixed name and the given code. The id comes back as an
	 * Integer or a Long depending on its size, so it is read through Number.
	 */
	private static Long department(String code) throws Exception {
		Map<?, ?> added = (Map<?, ?>) call("POST", "orgDepartment",
				"{\"name\":\"REST部门\",\"code\":\"" + code + "\",\"orgAccountId\":" + account.getId() + "}");
		return ((Number) added.get("id")).longValue();
	}

	@Test
	public void departmentsAreCreatedReadDisabledAndDeleted() throws Exception {
		String code = "rd" + System.nanoTime() % 100000;
		Long id = department(code);
		V3xOrgDepartment stored = orgManager.getDepartmentById(id);
		assertEquals("REST部门", stored.getName());

		assertEquals(code, ((Map<?, ?>) call("GET", "orgDepartment/" + id, null)).get("code"));
		// Exactly one department carries this run's code, so the lookup by code yields a
		// one-element list.
		assertEquals(1, ((List<?>) call("GET", "orgDepartment/code/" + code, null)).size());
		// The account is shared by all tests, so other departments may already be listed, hence at
		// least one.
		assertTrue(((List<?>) call("GET", "orgDepartments/" + account.getId(), null)).size() >= 1);

		call("PUT", "orgDepartment/" + id + "/enabled/false", null);
		assertFalse(orgManager.getDepartmentById(id).getEnabled());

		call("DELETE", "orgDepartment/" + id, null);
		// The delete is accepted whether the department is removed or only marked as deleted.
		assertTrue(orgManager.getDepartmentById(id) == null || orgManager.getDepartmentById(id).getIsDeleted());
	}

	@Test
	public void aPostAndALevelAreAddedAndChanged() throws Exception {
		Map<?, ?> post = (Map<?, ?>) call("POST", "orgPost", "{\"name\":\"REST岗位\",\"orgAccountId\":" + account.getId() + "}");
		Long postId = ((Number) post.get("id")).longValue();
		assertEquals("REST岗位", orgManager.getPostById(postId).getName());
		// A PUT carrying only the id and a new name changes the stored name.
		call("PUT", "orgPost", "{\"id\":" + postId + ",\"name\":\"REST岗位2\"}");
		assertEquals("REST岗位2", orgManager.getPostById(postId).getName());

		Map<?, ?> level = (Map<?, ?>) call("POST", "orgLevel", "{\"name\":\"REST职务\",\"orgAccountId\":" + account.getId() + "}");
		Long levelId = ((Number) level.get("id")).longValue();
		// The stored levelId of this new level is expected to be 1.
		assertEquals(1, orgManager.getLevelById(levelId).getLevelId().intValue());
	}

	@Test
	public void membersAreAddedByPutAndAnsweredWithoutTheirPassword() throws Exception {
		String loginName = "restm" + System.nanoTime() % 100000;
		// The body is a JSON array with one member. Its department is a new one created over REST
		// with the code "rm" plus the login name. The answer lists one entry in successMsgs for
		// each member accepted.
		Map<?, ?> message = (Map<?, ?>) call("PUT", "orgMembers", "[{\"id\":{\"field\":\"code\"},\"code\":\"" + loginName
				+ "\",\"name\":\"REST人员\",\"loginName\":\"" + loginName + "\",\"password\":\"pw1\",\"orgAccountId\":"
				+ account.getId() + ",\"orgDepartmentId\":" + department("rm" + loginName) + ",\"telNumber\":\"139\"}]");
		// The whole message is the assertion message, so any error entries show up on failure.
		assertEquals(message.toString(), 1, ((List<?>) message.get("successMsgs")).size());
		V3xOrgMember member = orgManager.getMemberByLoginName(loginName);
		assertEquals("REST人员", member.getName());

		// RestCalls is used directly rather than call so the raw JSON text can be searched.
		MockHttpServletResponse r = RestCalls.call("GET", "orgMembers/code/" + loginName, token, null);
		assertTrue(r.getContentAsString().contains("REST人员"));
		// Looks for the quoted key, so only a "password" field fails the test, not the word inside
		// a value.
		assertFalse(r.getContentAsString().contains("\"password\""));
	}

	/**
	 * Adds a department through the manager under the given parent, which is the account id for a
	 * top-level department. The id is read back from the object after addDepartment.
	 */
	private static Long department(String name, Long parentId) throws Exception {
		V3xOrgDepartment dept = new V3xOrgDepartment();
		dept.setName(name);
		dept.setOrgAccountId(account.getId());
		dept.setParentDeptId(parentId);
		orgManager.addDepartment(dept);
		return dept.getId();
	}

	/**
	 * The login name equals the name, and the password is fixed as "pw1".
	 */
	private static V3xOrgMember member(String name, Long deptId) throws Exception {
		V3xOrgMember member = new V3xOrgMember();
		member.setName(name);
		member.setLoginName(name);
		member.setPassword("pw1");
		member.setOrgAccountId(account.getId());
		member.setOrgDepartmentId(deptId);
		orgManager.addMember(member);
		return member;
	}

	@Test
	public void aDepartmentsMembersAreCountedAndListedByPostTypeAndLayer() throws Exception {
		String n = "pt" + System.nanoTime() % 100000;
		// Builds a tree: dept holds the main member, a child department under dept holds the sub
		// member, and a sibling department's member gets a second post in dept.
		Long dept = department(n, account.getId());
		member("main" + n, dept);
		member("sub" + n, department("child" + n, dept));
		V3xOrgMember second = member("second" + n, department("other" + n, account.getId()));
		Map<?, ?> post = (Map<?, ?>) call("POST", "orgPost", "{\"name\":\"post" + n + "\",\"orgAccountId\":" + account.getId() + "}");
		second.addSecondPost(dept, ((Number) post.get("id")).longValue());
		orgManager.updateMember(second);

		assertEquals(2, call("GET", "orgMembers/department/count/" + dept, null)); // the first layer: the main and the second post
		// Counting past the first layer adds the child department's member, so 2 + 1 = 3.
		assertEquals(3, call("GET", "orgMembers/department/count/" + dept + "?firstLayer=false", null));
		// postType=0 counts only the main posts in dept, which leaves just the main member.
		assertEquals(1, call("GET", "orgMembers/department/count/" + dept + "?postType=0", null));
		// postType=1 lists only the holders of a second post in dept, which is the member of the
		// sibling department.
		List<?> seconds = (List<?>) call("GET", "orgMembers/department/" + dept + "?postType=1", null);
		assertEquals(1, seconds.size());
		assertEquals("second" + n, ((Map<?, ?>) seconds.get(0)).get("name"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anAccountIsMadeWithItsAdministratorAndRenamed() throws Exception {
		String n = "ra" + System.nanoTime() % 100000;
		// The account is made together with its administrator from the admin array. Its superior
		// is the root account.
		Map<?, ?> made = (Map<?, ?>) call("POST", "orgAccount", "{\"name\":\"" + n + "\",\"shortname\":\"s" + n + "\",\"code\":\"c" + n
				+ "\",\"accessPermission\":7,\"superior\":" + orgManager.getRootAccount().getId() + ",\"admin\":[{\"loginName\":\"adm" + n
				+ "\",\"password\":\"pw" + n + "\",\"name\":\"admin\"}]}");
		assertEquals(made.toString(), 1, ((List<?>) made.get("successMsgs")).size());
		Map<?, ?> account = (Map<?, ?>) call("GET", "orgAccount/name/" + n, null);
		long id = ((Number) account.get("id")).longValue();
		assertEquals("adm" + n, ((Map<?, ?>) call("GET", "orgAccount/administrator/" + id, null)).get("loginName"));

		// The answer from the name lookup is copied, so the PUT sends every field back with only
		// the name changed. That is why the short name stays the same, as checked below.
		Map<String, Object> changed = new HashMap<String, Object>((Map<String, Object>) account);
		changed.put("name", n + "x");
		call("PUT", "orgAccount", JSON.writeValueAsString(changed));
		assertEquals(n + "x", orgManager.getAccountById(id).getName());
		assertEquals("s" + n, orgManager.getAccountById(id).getShortname());

		V3xOrgDepartment dept = new V3xOrgDepartment();
		dept.setName("dept" + n);
		dept.setOrgAccountId(id);
		// With the account id as parent, the department is a top-level one of the new account.
		dept.setParentDeptId(id);
		orgManager.addDepartment(dept);
		changed.put("enabled", false); // an account that holds a department is not disabled
		// RestCalls is used directly because call would fail on any status other than 200.
		assertEquals(400, RestCalls.call("PUT", "orgAccount", token, JSON.writeValueAsString(changed)).getStatus());
		assertTrue(orgManager.getAccountById(id).getEnabled());
		call("DELETE", "orgAccount/" + id, null); // an account that holds a department stays
		// The DELETE call answers 200, yet the account is still not marked as deleted.
		assertFalse(orgManager.getAccountById(id).getIsDeleted());
	}
}
