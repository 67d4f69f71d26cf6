package com.rentedex.oainterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.rest.RestCalls;
import com.rentedex.oainterface.organizationevent.IOrgEvent;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The outside interfaces of the organization: an account's organization exported and imported as XML (REST "data"),
 * and the organization's changes handed to the outside systems' receivers.
 */
public class OrganizationInterfacesTest {

	private static Map<String, String> token;
	private static OrgManager orgManager;

	@BeforeClass
	public static void start() throws Exception {
		OrgTestStart.init();
		RestCalls.start();
		token = Collections.singletonMap("token", RestCalls.token());
		orgManager = (OrgManager) AppContext.getBean("orgManager");
		((ConfigurableApplicationContext) AppContext.getApplicationContext()).getBeanFactory().registerSingleton(
				"outsideSystem", OUTSIDE);
	}

	/** An outside system's receiver: the events it got, as "name: data". */
	private static final IOrgEvent OUTSIDE = new IOrgEvent() {
		public void onOrgEvent(long aSystemId, String aEventName, Object aEvent) {
			synchronized (RECEIVED) {
				RECEIVED.add(aEventName + ": " + aEvent);
			}
		}
	};
	private static final List<String> RECEIVED = new ArrayList<String>();

	private static String received(String name, String text) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			synchronized (RECEIVED) {
				for (String event : RECEIVED) {
					if (event.startsWith(name + ": ") && event.contains(text)) {
						return event;
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError(name + " with " + text + " not received: " + RECEIVED);
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	@Test
	public void anAccountExportedOverRestIsImportedIntoAnother() throws Exception {
		String name = "exp" + System.nanoTime() % 100000;
		V3xOrgMember member = OrgTestStart.member(orgManager, name, "exp@localhost");
		V3xOrgAccount account = orgManager.getAccountById(member.getOrgAccountId());
		MockHttpServletResponse r = RestCalls.call("GET", "data/organization/accountName/" + URLEncoder.encode(account.getName(), "UTF-8"), token, null);
		assertEquals(200, r.getStatus());
		String xml = r.getContentAsString();
		assertTrue(xml, xml.contains("<DataValue isnull=\"false\">dept" + name + "</DataValue>"));
		assertTrue(xml, xml.contains("<DataProperty propertyname=\"loginName\" valuetype=\"3\" isnull=\"false\">" + name + "<"));

		String copy = "imp" + name;
		V3xOrgAccount target = OrgTestStart.account(orgManager, copy);
		orgManager.addAccount(target);
		xml = xml.replace(String.valueOf(account.getId()), String.valueOf(target.getId())).replace(name, copy);
		r = RestCalls.call("POST", "data/organization/accountName/" + URLEncoder.encode(target.getName(), "UTF-8"), token, xml);
		assertEquals(r.getContentAsString(), 200, r.getStatus());
		assertTrue(r.getContentAsString(), r.getContentAsString().contains("\"result\":0"));
		V3xOrgMember imported = orgManager.getMemberByLoginName(copy);
		assertEquals(target.getId(), imported.getOrgAccountId());
		assertEquals("dept" + copy, orgManager.getDepartmentById(imported.getOrgDepartmentId()).getName());
		assertEquals("exp@localhost", imported.getEmailAddress());
	}

	@Test
	public void theOrganizationsChangesReachTheOutsideSystems() throws Exception {
		String name = "evt" + System.nanoTime() % 100000;
		V3xOrgAccount account = OrgTestStart.account(orgManager, name);
		orgManager.addAccount(account);
		V3xOrgDepartment dept = new V3xOrgDepartment();
		dept.setName("dept" + name);
		dept.setOrgAccountId(account.getId());
		dept.setParentDeptId(account.getId());
		orgManager.addDepartment(dept);
		received("addDepartmentEvent", "部门名称：dept" + name);
		V3xOrgPost post = new V3xOrgPost();
		post.setName("post" + name);
		post.setOrgAccountId(account.getId());
		orgManager.addPost(post);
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
		assertTrue(added, added.contains("岗位名称：post" + name) && added.contains("职务级别：level" + name));
		V3xOrgMember changed = orgManager.getMemberById(member.getId());
		changed.setName(name + "x");
		orgManager.updateMember(changed);
		received("modifyPersonEvent", "姓名：" + name + "x");
		orgManager.deleteMember(changed);
		received("deletePersonEvent", "登录名：" + name);
	}
}
