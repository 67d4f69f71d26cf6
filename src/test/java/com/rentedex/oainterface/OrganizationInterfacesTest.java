/*
 * Checks the organization's outside interfaces end to end in one process: an account's REST export
 * imported into another account, organization events reaching a registered receiver, posts created
 * with their departments, and the Axis2 web services. Setup starts the REST harness and fetches a
 * token. It also registers OUTSIDE as the singleton bean "outsideSystem", so the application
 * context holds it as a receiver of organization events. Events pile up in RECEIVED across all
 * tests, and received waits for the harness to handle pending events before searching that list.
 * The web services servlet is built by the first soap call and reused by later ones. Each test
 * builds its names from a nanoTime suffix so that runs against the same database do not clash.
 */
package com.rentedex.oainterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.rest.RestCalls;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.usersystem.manager.RestUserManager;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.oainterface.impl.organizationmgr.extparam.ocupation.OcupationInfoParam_A8_All;
import com.rentedex.oainterface.organizationevent.IOrgEvent;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.dao.OrgManageDao;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.services.V3XAxis2Servlet;
import com.rentedex.v3x.services.organization.impl.OcupationManagerImpl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

/**
 * The outside interfaces of the organization: an account's organization exported and imported as XML (REST "data"),
 * the organization's changes handed to the outside systems' receivers, and the web services (Axis2 servlet of web.xml).
 */
public class OrganizationInterfacesTest {

	/**
	 * The one REST token of the class, sent with every RestCalls.call; later tests also pass its
	 * value as the token of web service calls.
	 */
	private static Map<String, String> token;
	private static OrgManager orgManager;

	@BeforeClass
	public static void start() throws Exception {
		OrgTestStart.init();
		RestCalls.start();
		token = Collections.singletonMap("token", RestCalls.token());
		// Looked up from AppContext after the fixture is up; every test creates and reads its
		// organization data through it.
		orgManager = (OrgManager) AppContext.getBean("orgManager");
		((ConfigurableApplicationContext) AppContext.getApplicationContext()).getBeanFactory().registerSingleton(
				"outsideSystem", OUTSIDE);
	}

	/** An outside system's receiver: the events it got, as "name: data". */
	private static final IOrgEvent OUTSIDE = new IOrgEvent() {
		// The receiver may be called off the test thread, so each event is added while holding the
		// lock that received also takes to read the list.
		public void onOrgEvent(long aSystemId, String aEventName, Object aEvent) {
			synchronized (RECEIVED) {
				RECEIVED.add(aEventName + ": " + aEvent);
			}
		}
	};
	/**
	 * Never cleared, so it holds the events of every test; each entry is the event name, a colon
	 * and a space, then the event's text form.
	 */
	private static final List<String> RECEIVED = new ArrayList<String>();

	/**
	 * Returns the first entry that begins with name plus ": " and contains text anywhere. For
	 * example, received("addDepartmentEvent", label + "dept" + name) matches the department event
	 * of this test even if other tests left entries in the list.
	 */
	private static String received(String name, String text) throws InterruptedException {
		StartHarness.eventsHandled();
		synchronized (RECEIVED) {
			for (String event : RECEIVED) {
				if (event.startsWith(name + ": ") && event.contains(text)) {
					return event;
				}
			}
		}
		// The failure message lists everything received, so a missing or misnamed event is visible
		// in the test report.
		throw new AssertionError(name + " with " + text + " not received: " + RECEIVED);
	}

	@AfterClass
	public static void stop() {
		// Stops the harness that RestCalls.start and the soap servlet ran on.
		StartHarness.stop();
	}

	@Test
	public void anAccountExportedOverRestIsImportedIntoAnother() throws Exception {
		String name = "exp部" + System.nanoTime() % 100000;
		// The member is created with an email address; the export below is expected to name its
		// department dept plus the same name.
		V3xOrgMember member = OrgTestStart.member(orgManager, name, "exp@localhost");
		V3xOrgAccount account = orgManager.getAccountById(member.getOrgAccountId());
		V3xOrgPost post = new V3xOrgPost();
		post.setName("post" + name);
		post.setOrgAccountId(account.getId());
		orgManager.addPost(post);
		// The second post is placed in the member's own department, and the update stores it so
		// that the export includes it.
		member.addSecondPost(member.getOrgDepartmentId(), post.getId());
		orgManager.updateMember(member);
		// The account name is URL-encoded because it goes into the path and may contain non-ASCII
		// characters.
		MockHttpServletResponse r = RestCalls.call("GET", "data/organization/accountName/" + URLEncoder.encode(account.getName(), "UTF-8"), token, null);
		assertEquals(200, r.getStatus());
		String xml = r.getContentAsString();
		// The XML must carry the department name as a data value and the member's login name as a
		// loginName property.
		assertTrue(xml, xml.contains("<DataValue isnull=\"false\">dept" + name + "</DataValue>"));
		assertTrue(xml, xml.contains("<DataProperty propertyname=\"loginName\" valuetype=\"3\" isnull=\"false\">" + name + "<"));

		String copy = "imp" + name;
		V3xOrgAccount target = OrgTestStart.account(orgManager, copy);
		orgManager.addAccount(target);
		// Plain text replacement moves the export to the target: every occurrence of the source
		// account id becomes the target's id, and the name gains the "imp" prefix. For example,
		// dept plus name becomes dept plus imp plus name.
		xml = xml.replace(String.valueOf(account.getId()), String.valueOf(target.getId())).replace(name, copy);
		r = RestCalls.call("POST", "data/organization/accountName/" + URLEncoder.encode(target.getName(), "UTF-8"), token, xml);
		// The response body is used as the failure message, so an import error shows what the
		// server answered.
		assertEquals(r.getContentAsString(), 200, r.getStatus());
		assertTrue(r.getContentAsString(), r.getContentAsString().contains("\"result\":0"));
		// The imported member is found by its copied login name and must sit in the target account
		// with the renamed department and post and the original email.
		V3xOrgMember imported = orgManager.getMemberByLoginName(copy);
		assertEquals(target.getId(), imported.getOrgAccountId());
		assertEquals("dept" + copy, orgManager.getDepartmentById(imported.getOrgDepartmentId()).getName());
		assertEquals("exp@localhost", imported.getEmailAddress());
		assertEquals("post" + copy, orgManager.getPostById(imported.getSecond_post().get(0).getPostId()).getName());
	}

	@Test
	public void theOrganizationsChangesReachTheOutsideSystems() throws Exception {
		String name = "evt" + System.nanoTime() % 100000;
		V3xOrgAccount account = OrgTestStart.account(orgManager, name);
		orgManager.addAccount(account);
		V3xOrgDepartment dept = new V3xOrgDepartment();
		dept.setName("dept" + name);
		dept.setOrgAccountId(account.getId());
		// The account's own id as parent makes the department a top-level one under the account.
		dept.setParentDeptId(account.getId());
		orgManager.addDepartment(dept);
		// Each addition is checked for its event before the next one is made; the department event
		// is matched by its label followed by the department's name.
		received("addDepartmentEvent", "部门名称：dept" + name);
		V3xOrgPost post = new V3xOrgPost();
		post.setName("post" + name);
		post.setOrgAccountId(account.getId());
		orgManager.addPost(post);
		// Adding a post gives an addOcupationEvent, and adding a level gives an addOTypeEvent.
		received("addOcupationEvent", "post" + name);
		V3xOrgLevel level = new V3xOrgLevel();
		level.setName("level" + name);
		level.setLevelId(1);
		level.setOrgAccountId(account.getId());
		orgManager.addLevel(level);
		received("addOTypeEvent", "level" + name);

		V3xOrgMember member = new V3xOrgMember();
		member.setName(name);
		member.setLoginName(name);
		member.setPassword("secret");
		member.setOrgAccountId(account.getId());
		member.setOrgDepartmentId(dept.getId());
		member.setOrgPostId(post.getId());
		member.setOrgLevelId(level.getId());
		orgManager.addMember(member);
		String added = received("addPersonEvent", "登录名：" + name);
		// The person event must carry the names of the post and the level the member was given,
		// and not only the login name.
		assertTrue(added, added.contains("岗位名称：post" + name) && added.contains("职务级别：level" + name));
		// The member is re-read before renaming, and the modify event must show the new name.
		V3xOrgMember changed = orgManager.getMemberById(member.getId());
		changed.setName(name + "x");
		orgManager.updateMember(changed);
		received("modifyPersonEvent", "姓名：" + name + "x");
		orgManager.deleteMember(changed);
		// Deleting the member gives a deletePersonEvent that still names the login name.
		received("deletePersonEvent", "登录名：" + name);
	}

	@Test
	public void aPostCreatedWithItsDepartmentsIsLinkedToEach() throws Exception {
		String name = "pd" + System.nanoTime() % 100000;
		V3xOrgAccount account = OrgTestStart.account(orgManager, name);
		orgManager.addAccount(account);
		OcupationInfoParam_A8_All param = new OcupationInfoParam_A8_All();
		param.setAccountId(account.getId());
		param.setOcupationName("post" + name);
		List<String[]> names = new ArrayList<String[]>();
		Long[] depts = new Long[2];
		V3xOrgPost other = new V3xOrgPost();
		other.setName("other" + name);
		other.setOrgAccountId(account.getId());
		orgManager.addPost(other);
		for (int i = 0; i < 2; i++) {
			V3xOrgDepartment dept = new V3xOrgDepartment();
			// nCopies(1 - i) gives the first department (i = 0) one link to the other post and the
			// second (i = 1) none.
			dept.setPosts(Collections.nCopies(1 - i, other.getId()));
			dept.setName("dept" + i + name);
			dept.setOrgAccountId(account.getId());
			dept.setParentDeptId(account.getId());
			orgManager.addDepartment(dept);
			depts[i] = dept.getId();
			// Each department name is handed over as a one-element array, the form
			// setDepartmentName takes.
			names.add(new String[] { dept.getName() });
		}
		param.setDepartmentName(names);
		// The implementation is built with new rather than taken from the context, and it returns
		// the new post's id.
		long postId = new OcupationManagerImpl().createOcupation(param);
		OrgManageDao dao = (OrgManageDao) AppContext.getBean("orgManageDao");
		assertEquals(1, dao.findRelationships("type", "Department_Post", "sourceId", depts[1], "objectiveId", postId).size());
		assertEquals(1, dao.findRelationships("type", "Department_Post", "sourceId", depts[0], "objectiveId", postId).size());
		// The second department, which never had the other post, must not have gained a link to
		// it.
		assertEquals(0, dao.findRelationships("type", "Department_Post", "sourceId", depts[1], "objectiveId", other.getId()).size());
		List<Long> posts = orgManager.getDepartmentById(depts[0]).getPosts();
		// The first department's posts must be exactly two: its original post and the new one.
		assertTrue(posts.toString(), posts.size() == 2 && posts.containsAll(Arrays.asList(other.getId(), postId)));
	}

	/**
	 * Built on the first soap call and kept for the rest of the class.
	 */
	private static V3XAxis2Servlet soap;

	/** The web services' servlet of web.xml ("axis2"), on as the webservice plugin's setting turns it on. */
	private static String soap(String service, String operation, String... args) throws Exception {
		// The webservice setting is switched on before the servlet is built, so only the first
		// call pays for the start-up.
		if (soap == null) {
			SystemProperties.getInstance().put("a8.plugin.webservice.enabled", "1");
			soap = new V3XAxis2Servlet();
			soap.init(new MockServletConfig(StartHarness.start().getServletContext(), "axis2"));
		}
		// The operation element takes args[0] as its namespace; the remaining args are appended as
		// raw XML, each one usually built by arg.
		StringBuilder body = new StringBuilder("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body><ns:" + operation + " xmlns:ns=\"" + args[0] + "\">");
		for (int i = 1; i < args.length; i++) {
			body.append(args[i]);
		}
		body.append("</ns:" + operation + "></soapenv:Body></soapenv:Envelope>");
		// The service name travels as the path info after /services, under the same context path
		// the other requests use.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/rentedex/services/" + service);
		request.setContextPath("/rentedex");
		request.setServletPath("/services");
		request.setPathInfo("/" + service);
		request.setContentType("text/xml; charset=UTF-8");
		request.addHeader("Content-Type", "text/xml; charset=UTF-8");
		// The SOAPAction header names the operation as urn: plus its name.
		request.addHeader("SOAPAction", "urn:" + operation);
		request.setContent(body.toString().getBytes("UTF-8"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		soap.service(request, response);
		// The body is returned whatever the status, and callers judge success by the error number
		// or return value inside it.
		return response.getContentAsString();
	}

	/** One argument of a web service operation: a value, or the fields of a bean ("name", value, ...). */
	private static String arg(int n, Object... fields) {
		StringBuilder sb = new StringBuilder("<ns:args" + n + ">");
		if (fields.length == 1) {
			sb.append(fields[0]);
		}
		for (int i = 0; i + 1 < fields.length; i += 2) {
			sb.append("<ns:" + fields[i] + ">" + fields[i + 1] + "</ns:" + fields[i] + ">");
		}
		return sb.append("</ns:args" + n + ">").toString();
	}

	/**
	 * The namespace of the organization services' operations.
	 */
	private static final String ORG = "http://organization.services.v3x.rentedex.com";

	@Test
	public void theOrganizationIsKeptThroughTheWebServices() throws Exception {
		String name = "ws" + System.nanoTime() % 100000;
		V3xOrgAccount account = OrgTestStart.account(orgManager, name);
		orgManager.addAccount(account);
		RestUser user = new RestUser();
		user.setLoginName("soap" + name);
		user.setPassWord("pw-soap");
		// A REST user with a known password is created so that authorityService can authenticate
		// it and hand out a token.
		user.setEnabled(1);
		((RestUserManager) AppContext.getBean("restUserManager")).createUser(user);

		String answer = soap("authorityService", "authenticate", "http://services.v3x.rentedex.com", arg(0, "soap" + name), arg(1, "pw-soap"));
		// The token is the text of the first element whose name ends in ":id" in the reply.
		Matcher id = Pattern.compile(":id>([^<]+)<").matcher(answer);
		assertTrue(answer, id.find());
		String tk = id.group(1);
		Long acc = account.getId();
		// Each row names the service and then its field pairs. The department, post and level come
		// first because the person row refers to them by name.
		String[][] creates = { { "departmentService", "accountId", acc.toString(), "departmentName", "dept" + name, "dep_sort", "1" },
				{ "ocupationService", "accountId", acc.toString(), "ocupationName", "post" + name, "sortId", "1" },
				{ "otypeService", "accountId", acc.toString(), "OTypeName", "level" + name, "levelId", "1" },
				{ "personService", "accountId", acc.toString(), "loginName", name, "passWord", "pw-" + name, "trueName", name,
						"departmentName", "dept" + name, "ocupationName", "post" + name, "otypeName", "level" + name } };
		for (String[] create : creates) {
			// copyOfRange drops the service name, and the cast hands the pairs to arg as its
			// varargs array rather than as a single field.
			answer = soap(create[0], "create", ORG, arg(0, tk), arg(1, (Object[]) Arrays.copyOfRange(create, 1, create.length)));
			assertTrue(answer, answer.contains(":errorNumber>0<"));
		}
		V3xOrgMember member = orgManager.getMemberByLoginName(name);
		assertEquals("dept" + name, orgManager.getDepartmentById(member.getOrgDepartmentId()).getName());
		assertEquals("post" + name, orgManager.getPostById(member.getOrgPostId()).getName());
		assertEquals("level" + name, orgManager.getLevelById(member.getOrgLevelId()).getName());
		assertTrue(member.getEnabled());
		long deptId = member.getOrgDepartmentId();
		// update takes the token, the department's id and a bean of the fields to change.
		answer = soap("departmentService", "update", ORG, arg(0, tk), arg(1, deptId), arg(2, "accountId", acc.toString(), "departmentName", "dept" + name + "x"));
		assertTrue(answer, answer.contains(":errorNumber>0<"));
		assertEquals("dept" + name + "x", orgManager.getDepartmentById(deptId).getName());

		answer = soap("organizationDataService", "exportData", ORG, arg(0, tk), arg(1, name));
		// The exported XML comes back as escaped text inside the SOAP reply, so the closing tag's
		// "<" shows up as &lt;.
		assertTrue(answer, answer.contains("propertyname=\"loginName\" valuetype=\"3\" isnull=\"false\">" + name + "&lt;"));
		// A call with an unknown token must fail with error number 12005.
		answer = soap("personService", "create", ORG, arg(0, "no-token"), arg(1, "loginName", name + "b"));
		assertTrue(answer, answer.contains(":errorNumber>12005<"));
	}

	@Test
	public void anAccountIsUpdatedThroughTheWebService() throws Exception {
		String name = "wsacc" + System.nanoTime() % 100000;
		orgManager.addAccount(OrgTestStart.account(orgManager, name));
		// The account is addressed by its code, "c" plus its name, as built by the fixture helper.
		String answer = soap("accountService", "updateAccountByCode", ORG, arg(0, token.get("token")), arg(1, "c" + name),
				arg(2, "isEnabled", "true", "sortId", "1", "UType", "2", "mail", "acc@localhost"));
		assertTrue(answer, answer.contains(":return>true<"));
		V3xOrgAccount account = orgManager.getAccountByName(name);
		assertEquals("2", account.getProperty("accountCategory"));
		assertEquals("acc@localhost", account.getProperty("accountMail"));
		// the administrator's stored password is a digest of the login name: a new name needs a new password
		answer = soap("accountService", "updateAccountByCode", ORG, arg(0, token.get("token")), arg(1, "c" + name),
				arg(2, "isEnabled", "true", "sortId", "1", "adminName", "new" + name));
		// Renaming the administrator without a password is refused with a false return, and the
		// same change with adminPass succeeds.
		assertTrue(answer, answer.contains(":return>false<"));
		answer = soap("accountService", "updateAccountByCode", ORG, arg(0, token.get("token")), arg(1, "c" + name),
				arg(2, "isEnabled", "true", "sortId", "1", "adminName", "new" + name, "adminPass", "pw-new"));
		assertTrue(answer, answer.contains(":return>true<"));
		// After the accepted change, the account's administrator logs in with the new name.
		assertEquals("new" + name, orgManager.getAdministrator(account.getId()).getLoginName());
	}

	@Test
	public void aLevelIsDeletedByNameInTheAccountNamed() throws Exception {
		String name = "wslv" + System.nanoTime() % 100000;
		String tk = token.get("token");
		Long[] accounts = new Long[2];
		// Two accounts, name plus 0 and name plus 1, each get a level with the same level name.
		for (int i = 0; i < 2; i++) {
			V3xOrgAccount account = OrgTestStart.account(orgManager, name + i);
			orgManager.addAccount(account);
			accounts[i] = account.getId();
			String answer = soap("otypeService", "create", ORG, arg(0, tk),
					arg(1, "accountId", accounts[i].toString(), "OTypeName", "level" + name, "levelId", "1"));
			assertTrue(answer, answer.contains(":errorNumber>0<"));
		}
		// deleteByName takes the account's name and then the level's name, so only the first
		// account's level may go.
		String answer = soap("otypeService", "deleteByName", ORG, arg(0, tk), arg(1, name + "0"), arg(2, "level" + name));
		assertTrue(answer, answer.contains(":errorNumber>0<"));
		assertEquals(0, orgManager.getEntityList("V3xOrgLevel", "name", "level" + name, accounts[0]).size());
		assertEquals(1, orgManager.getEntityList("V3xOrgLevel", "name", "level" + name, accounts[1]).size());
	}

	@Test
	public void enumerationsAndMessagesGoThroughTheWebServices() throws Exception {
		String tk = token.get("token");
		// The enum id comes from nanoTime below one billion, giving a new row id on most runs.
		long enumId = System.nanoTime() % 1000000000L;
		JDBCAgent agent = new JDBCAgent();
		// The enum is inserted by SQL as a top-level enum (parent 0), since the web service only
		// imports its items.
		agent.execute("insert into ctp_enum (id, enumname, parent_id, enumtype, sortnumber) values (?, ?, ?, ?, ?)",
				Arrays.<Object>asList(enumId, "接口枚举", 0L, 1, 1L));
		// The agent is closed once the row is written.
		agent.close();
		// The item list is escaped with &lt; because arg inserts it raw; the service receives it
		// as text holding a root element with one enum item.
		String items = "&lt;root>&lt;enumitem ENUMVALUE=\"1\" SHOWVALUE=\"丙\" SORTNUMBER=\"1\"/>&lt;/root>";
		String ns = "http://enums.services.v3x.rentedex.com";
		String answer = soap("enumService", "importEnumData", ns, arg(0, tk), arg(1, enumId), arg(2, items));
		assertTrue(answer, answer.contains(":errorNumber>0<"));
		// The export is asked for by the enum's id, with "true" and two empty strings as the other
		// arguments, and must show the imported item.
		answer = soap("enumService", "exportEnumData", ns, arg(0, tk), arg(1, "true"), arg(2, ""), arg(3, ""), arg(4, enumId));
		assertTrue(answer, answer.contains("SHOWVALUE=\"丙\""));

		// A fresh member to receive the message, addressed below by login name.
		V3xOrgMember to = OrgTestStart.member(orgManager, "wsmsg" + System.nanoTime() % 100000, null);
		answer = soap("messageService", "sendMessageByLoginName", "http://message.services.v3x.rentedex.com", arg(0, tk),
				arg(1, to.getLoginName()), arg(2, "接口发来的待办"), arg(3, "/collaboration.do"));
		assertTrue(answer, answer.contains(":errorNumber>0<"));
		// Waits until the harness has delivered pending messages, so the REST read below sees the
		// one just sent.
		StartHarness.messagesDelivered(false);
		// The REST message list of the member must include the subject sent through the web
		// service.
		String all = RestCalls.call("GET", "message/all/" + to.getId(), token, null).getContentAsString();
		assertTrue(all, all.contains("接口发来的待办"));
	}
}
