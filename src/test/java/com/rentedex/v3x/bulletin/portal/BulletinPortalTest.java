/*
 * Checks what the portal shows of bulletins through the section beans, the bulletin portlet, the
 * space-owner menu selector, space events and the document-filing bean. rows reduces a section's
 * template to the first cell of each row plus its class name, so "top unread" is an unread
 * bulletin titled "top". All tests share one fixture. The sections read the member from the
 * thread, so a test logs in before rendering.
 */
package com.rentedex.v3x.bulletin.portal;

import static org.junit.Assert.*;

import com.rentedex.apps.doc.manager.DocFilingEnable;
import com.rentedex.ctp.login.bo.MenuBO;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.space.event.AddSpaceEvent;
import com.rentedex.ctp.portal.space.event.UpdateSpaceEvent;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.v3x.bulletin.BulletinFixture;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulReadManager;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.event.EventDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;

/**
 * The bulletins on the portal of the started program: the sections list what the member may read
 * (the unread marked, the top ones in the top sections), the portlet, the menus of a space's owner,
 * the boards that space events make, and filing a bulletin into the document library.
 */
public class BulletinPortalTest {
	private static WebApplicationContext context;
	private static BulletinFixture f;

	@BeforeClass
	public static void start() throws Exception {
		context = StartHarness.start();
		f = new BulletinFixture(context);
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	/**
	 * Renders the section for the preference and returns, per row, the title cell's text followed
	 * by a space and its class name when it has one.
	 */
	private static List<String> rows(String section, Map<String, String> preference) {
		MultiRowVariableColumnTemplete t = (MultiRowVariableColumnTemplete) ((BaseSectionImpl) context.getBean(section)).projection(preference);
		List<String> rows = new ArrayList<String>();
		for (MultiRowVariableColumnTemplete.Row row : t.getRows()) {
			MultiRowVariableColumnTemplete.Cell title = row.getCells().get(0);
			rows.add(title.getCellContent() + (title.getClassName() == null ? "" : " " + title.getClassName()));
		}
		return rows;
	}

	/**
	 * Sets top order 1 and saves the bulletin again with false, returning the saved bulletin.
	 */
	private BulData top(BulData data) {
		data.setTopOrder((byte) 1);
		return f.bulDataManager.save(data, false);
	}

	@Test
	public void sectionsListWhatTheMemberMayReadTheUnreadMarked() throws Exception {
		String scope = "Member|" + f.auditor.getId();
		BulData plain = f.bulletin("plain", 30, scope);
		top(f.bulletin("top", 30, scope));
		// Scoped to the second department, so the auditor's sections must not list it.
		f.bulletin("other", 30, "Department|" + f.otherDept.getId());
		BulletinFixture.login(f.auditor);
		BaseSectionImpl section = (BaseSectionImpl) context.getBean("bulletinSection");
		Map<String, String> preference = new HashMap<String, String>();
		// Taken before any change, so the last assertion can show that publishing moves the time.
		Long modified = section.getLastModify(preference);

		assertEquals("公告", section.getName(preference));
		// Top bulletins come first, and both are unread, so both carry the class "unread".
		assertEquals(Arrays.asList("top unread", "plain unread"), rows("bulletinSection", preference));
		((BulReadManager) context.getBean("bulReadManager")).setReadState(plain, f.auditor.getId());
		// Once read, the plain bulletin's row has no class name.
		assertEquals("plain", rows("bulletinSection", preference).get(1));
		assertEquals(Arrays.asList("top unread"), rows("bulletinTopSection", preference));
		// The first bottom button's link is the second element of its array.
		assertEquals("/bulData.do?method=bulIndex&spaceType=2",
				section.projection(preference).getBottomButtons().get(0)[1]);

		// With panel "designated", only the board given in designated_value is listed: an id that
		// matches no board gives none, and the fixture board gives both bulletins.
		preference.put("panel", "designated");
		preference.put("designated_value", String.valueOf(Long.MIN_VALUE));
		assertTrue(rows("bulletinSection", preference).isEmpty());
		preference.put("designated_value", String.valueOf(f.board.getId()));
		assertEquals(2, rows("bulletinSection", preference).size());

		// A 2 ms pause, so the last-modified time read afterwards can differ from the one taken at
		// the start.
		Thread.sleep(2);
		// Publishing a bulletin through auditOper must change the section's last-modified time.
		f.bulDataManager.auditOper(audit(f.bulletin("audited", 10, scope)));
		assertNotEquals(modified, section.getLastModify(preference));
	}

	private static Map<String, Object> audit(BulData data) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Unlike the manager test's map, bulId is a Long here and there is no audit message.
		params.put("bulId", data.getId());
		params.put("type", "publish");
		return params;
	}

	@Test
	public void groupAndSpaceSectionsShowTheTopBulletinsOfTheirBoards() throws Exception {
		BulType group = (BulType) f.board.clone();
		// Clearing the id makes the clone save as a new board in the group space. The bulletin is
		// moved onto it by setType before top saves it.
		group.setId(null);
		group.setSpaceType(Constants.SpaceType.group.ordinal());
		f.bulTypeManager.save(group);
		BulData groupTop = f.bulletin("group top", 30, "Member|" + f.reader.getId());
		groupTop.setType(group);
		top(groupTop);
		// The clock value becomes the id of the public custom board, which getById then finds.
		long space = System.nanoTime();
		f.bulTypeManager.createBulTypeByDept(space, "space" + f.n, Constants.SpaceType.public_custom.ordinal(), 1);
		BulData spaceTop = f.bulletin("space top", 30, "Member|" + f.reader.getId());
		spaceTop.setType(f.bulTypeManager.getById(space));
		top(spaceTop);

		BulletinFixture.login(f.reader);
		assertTrue(rows("groupTopBulletinSection", new HashMap<String, String>()).contains("group top unread"));
		Map<String, String> preference = new HashMap<String, String>();
		preference.put("spaceId", String.valueOf(space));
		preference.put("spaceType", "public_custom");
		// customLatestTopBulletinSection lists the top bulletins of the board that spaceId names.
		assertEquals(Arrays.asList("space top unread"), rows("customLatestTopBulletinSection", preference));

		long custom = System.nanoTime();
		f.bulTypeManager.createBulTypeByDept(custom, "custom" + f.n, Constants.SpaceType.custom.ordinal(), 1);
		BulData customTop = f.bulletin("custom top", 30, "Member|" + f.reader.getId());
		customTop.setType(f.bulTypeManager.getById(custom));
		top(customTop);
		preference.put("spaceId", String.valueOf(custom));
		assertEquals(Arrays.asList("custom top unread"), rows("customTopBulletinSection", preference));
	}

	@Test
	public void thePortletOffersTheAccountsAndTheMembersBulletins() {
		BasePortlet portlet = (BasePortlet) context.getBean("bulletinPortlet");
		// The expected portlet name; a name the portlet does not know gives null.
		assertEquals("单位公告", portlet.getPortlet("AccountBulletin").getPortletName());
		ImagePortletLayout mine = portlet.getPortlet("MyBulletin");
		assertEquals("/bulData.do?method=bulIndex&myBul=all", mine.getPortletUrl());
		assertNull(portlet.getPortlet("none"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theOwnerOfADepartmentSpaceGetsItsBoardAndMenus() throws Exception {
		// For a manager of a department space with public info on, the selector gives two menus,
		// and afterwards a board named after the department exists. The second menu's URL uses the
		// department id as both spaceId and typeId. A non-manager gets one menu, and with public
		// info off the result is null.
		BulPublicInfoSpaceOwnerMenuSelector selector = (BulPublicInfoSpaceOwnerMenuSelector) context.getBean("bulPublicInfoSpaceOwnerMenuSelector");
		Map<String, Object> space = new HashMap<String, Object>();
		space.put("spacePubinfoEnable", 1);
		space.put("spaceId", 1L);
		space.put("spaceType", "department");
		space.put("isManager", true);
		space.put("entityId", f.otherDept.getId());
		List<MenuBO> menus = selector.getSpaceOwnerMenus(space);
		assertEquals(2, menus.size());
		assertEquals("/bulData.do?method=bulIndex&spaceType=1&spaceId=" + f.otherDept.getId() + "&typeId=" + f.otherDept.getId(),
				menus.get(1).getUrl());
		BulType board = f.bulTypeManager.getByDeptId(f.otherDept.getId());
		assertEquals(f.otherDept.getName(), board.getTypeName());
		space.put("isManager", false);
		assertEquals(1, selector.getSpaceOwnerMenus(space).size());
		space.put("spacePubinfoEnable", 0);
		assertNull(selector.getSpaceOwnerMenus(space));
	}

	/**
	 * Builds an unsaved space record with the id, the type's ordinal and the public info flag.
	 */
	private static PortalSpaceFix space(long id, Constants.SpaceType type, int pubinfo) {
		PortalSpaceFix space = new PortalSpaceFix();
		space.setId(id);
		space.setType(type.ordinal());
		space.setSpacename("space " + id);
		space.setSpacePubinfoEnable(pubinfo);
		return space;
	}

	@Test
	public void spaceEventsMakeTheBoardOfACustomSpaceAndSwitchPublicOnes() throws Exception {
		long custom = System.nanoTime();
		// Adding a custom space with public info 0 makes a board with its id and used flag 2.
		EventDispatcher.fireEvent(new AddSpaceEvent(this, space(custom, Constants.SpaceType.custom, 0)));
		assertEquals(Integer.valueOf(2), f.bulTypeManager.getById(custom).getUsedFlag());

		long publicSpace = custom + 1;
		f.bulTypeManager.createBulTypeByDept(publicSpace, "public", Constants.SpaceType.public_custom.ordinal(), 1);
		// Adding a public custom space makes no board for it. Updating one with public info 0 sets
		// the used flag of its existing board to 2.
		EventDispatcher.fireEvent(new AddSpaceEvent(this, space(publicSpace + 1, Constants.SpaceType.public_custom, 1)));
		assertNull(f.bulTypeManager.getById(publicSpace + 1));
		EventDispatcher.fireEvent(new UpdateSpaceEvent(this, space(publicSpace, Constants.SpaceType.public_custom, 0)));
		assertEquals(Integer.valueOf(2), f.bulTypeManager.getById(publicSpace).getUsedFlag());
	}

	@Test
	public void aPublishedBulletinOfABoardInUseMayBeFiled() {
		DocFilingEnable filing = (DocFilingEnable) context.getBean("bulDocFilingEnable");
		BulData published = f.bulletin("to file", 30, "Member|" + f.reader.getId());
		// A published bulletin of the board can be filed and gives its title as the name. A
		// bulletin in state 10, or an id that matches nothing, cannot be filed.
		assertTrue(filing.isExistPigeonholeSource(published.getId()));
		assertEquals("to file", filing.getDocPigeonholeVO(published.getId()).getName());
		assertFalse(filing.isExistPigeonholeSource(f.bulletin("not yet", 10, "Member|" + f.reader.getId()).getId()));
		assertFalse(filing.isExistPigeonholeSource(Long.MIN_VALUE));
	}
}
