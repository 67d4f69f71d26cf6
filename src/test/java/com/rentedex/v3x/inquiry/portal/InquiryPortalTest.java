/*
 * Checks how surveys appear on the portal of the running program: an audited survey's desk entry
 * and its quick approval, the account section row and the portlet, and the survey type that custom
 * space events create, switch and offer through the space owner's menu. start brings the harness
 * up once and both tests share its context, the survey manager and one InquiryTestData. send
 * always saves as the starter, while the section checks log in as the voter, because what a
 * section lists depends on the current user. firstRow reads the first row of a section's
 * projection for a given preference map.
 */
package com.rentedex.v3x.inquiry.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.login.bo.MenuBO;
import com.rentedex.ctp.portal.manager.AbstractSpaceOwnerMenuSelector;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.portal.portlet.bo.CollaborationInfo;
import com.rentedex.ctp.portal.portlet.manager.DeskCollaborationProcessManager;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.MultiRowThreeColumnTemplete;
import com.rentedex.ctp.portal.space.event.AddSpaceEvent;
import com.rentedex.ctp.portal.space.event.UpdateSpaceEvent;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.v3x.inquiry.InquiryTestData;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;

/**
 * The surveys on the portal of the started program: the account's and a custom space's sections, the
 * portlet, the desk's quick audit, and the survey type that a custom space's events make and switch
 * and its owner's menu opens.
 */
public class InquiryPortalTest {
	private static WebApplicationContext ctx;
	private static InquiryManager manager;
	private static InquiryTestData data;

	@BeforeClass
	public static void start() throws Exception {
		ctx = StartHarness.start();
		manager = (InquiryManager) ctx.getBean("inquiryManager");
		data = new InquiryTestData((OrgManager) ctx.getBean("orgManager"));
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	/**
	 * Logs the starter in, saves a survey of type "create" and parses the "inquiryId" entry of the
	 * returned map to a Long.
	 */
	private static Long send(Long typeId, String title) throws Exception {
		data.login(data.starter);
		return Long.valueOf((String) ((Map<?, ?>) manager.saveInquirySurveyBasic(data.survey(typeId, title, "create", ""))).get("inquiryId"));
	}

	private static MultiRowThreeColumnTemplete.Row firstRow(String section, Map<String, String> preference) {
		// Renders the section bean with the preferences and takes row 0; a section that lists
		// nothing makes get(0) throw IndexOutOfBoundsException.
		return ((MultiRowThreeColumnTemplete) ((BaseSectionImpl) ctx.getBean(section)).projection(preference)).getRows().get(0);
	}

	@Test
	public void theAccountSectionListsItsSurveysAndTheDeskAuditsOne() throws Exception {
		// The type is made with the auditor's id, and the survey it gets then waits for that
		// member's audit, which the desk completes below.
		Long id = send(data.type(data.auditor.getId()).getId(), "canteen");
		DeskCollaborationProcessManager desk = (DeskCollaborationProcessManager) ctx.getBean("inquriyDeskCollaborationProcessManager");
		Map<String, String> param = new HashMap<String, String>();
		param.put("app", "10");
		param.put("subApp", "0");
		param.put("objectId", String.valueOf(id));
		// The desk looks the survey up through the app, subApp and objectId parameters given here.
		CollaborationInfo info = desk.getCollaboration(param);
		// The link the desk builds ends with the survey's id as "bid".
		assertTrue(info.getClickUrl(), info.getClickUrl().endsWith("&bid=" + id));
		// The quick finish acts as the current user, so the auditor must be logged in before it.
		data.login(data.auditor);
		param.put("attitude", "2");
		desk.finishWorkitemQuick(param);
		// After the quick finish with attitude "2", the survey's censor state is CENSOR_PASS.
		assertEquals(InquirySurveybasic.CENSOR_PASS, manager.getBasicByID(id).getCensor());

		data.login(data.voter);
		// An empty preference map gives the account section, which now lists the approved survey
		// to the voter.
		MultiRowThreeColumnTemplete.Row row = firstRow("inquirySection", new HashMap<String, String>());
		assertEquals("canteen", row.getSubject());
		assertEquals("/inquiryData.do?method=inquiryView&inquiryId=" + id, row.getLink());
		// The section's name and the portlet's name at 200 are the same escaped string.
		assertEquals("\u5355\u4f4d\u8c03\u67e5", ((BaseSectionImpl) ctx.getBean("inquirySection")).getName(new HashMap<String, String>()));

		BasePortlet portlet = (BasePortlet) ctx.getBean("inquiryPortlet");
		assertEquals("\u5355\u4f4d\u8c03\u67e5", portlet.getPortlet("AccountInquiry").getPortletName());
		assertEquals("/inquiryData.do?method=inquiryIndex&myInquiry=1", portlet.getPortlet("Inquiry").getPortletUrl());
	}

	@Test
	public void aCustomSpaceGetsItsTypeAndSection() throws Exception {
		PortalSpaceFix space = new PortalSpaceFix();
		space.setId(UUIDLong.longUUID());
		// A custom space whose public information is enabled (1), which the add event turns into a
		// survey type.
		space.setType(Constants.SpaceType.custom.ordinal());
		space.setSpacename("club");
		space.setSpacePubinfoEnable(1);
		EventDispatcher.fireEvent(new AddSpaceEvent(this, space));
		// The type created by the event has the space's id as its id and the space's name as its
		// name.
		assertEquals("club", manager.getSurveyTypeById(space.getId()).getTypeName());
		Map<String, Object> owned = new HashMap<String, Object>();
		owned.put("spacePubinfoEnable", 1);
		owned.put("spaceId", space.getId());
		owned.put("spaceType", "custom");
		// The menu selector reads the space's id, type and public information setting from this
		// map; its first menu carries the space's id as boardId.
		MenuBO menu = ((AbstractSpaceOwnerMenuSelector) ctx.getBean("inquiryPublicInfoSpaceOwnerMenuSelector")).getSpaceOwnerMenus(owned).get(0);
		assertEquals("\u8c03\u67e5", menu.getName());
		assertTrue(menu.getUrl(), menu.getUrl().contains("boardId=" + space.getId()));
		// The space's id serves directly as the type id when a survey is saved into it.
		send(space.getId(), "picnic");

		data.login(data.voter);
		Map<String, String> preference = new HashMap<String, String>();
		// The spaceId preference picks which space's type the custom section lists.
		preference.put("spaceId", String.valueOf(space.getId()));
		assertEquals("picnic", firstRow("customInquirySection", preference).getSubject());

		space.setSpacePubinfoEnable(0);
		EventDispatcher.fireEvent(new UpdateSpaceEvent(this, space));
		// Turning public information off and firing the update sets the type's flag to 1.
		assertEquals(1, manager.getSurveyTypeById(space.getId()).getFlag().intValue());

		// a custom space added without its public information setting gets its type, switched off
		space.setId(UUIDLong.longUUID());
		// A new space id makes the add event create a second type; with a null setting it gets
		// flag 1, the same as after the switch-off at 229.
		space.setSpacePubinfoEnable(null);
		EventDispatcher.fireEvent(new AddSpaceEvent(this, space));
		assertEquals(1, manager.getSurveyTypeById(space.getId()).getFlag().intValue());
	}
}
