package com.rentedex.oainterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.rest.RestCalls;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class OrganizationDataTest {

	private static Map<String, String> token;
	private static OrgManager orgManager;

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
}
