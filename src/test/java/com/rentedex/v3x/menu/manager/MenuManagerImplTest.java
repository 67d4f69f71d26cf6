/*
 * Checks the menu manager against an application context that StartHarness starts once for the
 * class. The first test builds its own account, department and member, saves a parent and a child
 * menu, and grants the child through a security template. It then follows the member's access as
 * the template is disabled, re-enabled, made default and deleted. The second test checks that a
 * reload keeps a plugin child that was attached in memory to a top menu. Menu ids come from
 * System.nanoTime so reruns on the same database do not collide, and each test deletes its rows
 * with JDBC at the end.
 */
package com.rentedex.v3x.menu.manager;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.menu.domain.Menu;
import com.rentedex.v3x.menu.domain.Security;
import com.rentedex.v3x.menu.model.MenuSpareProfile;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;

public class MenuManagerImplTest {

	/**
	 * Shared by both tests; every bean they use is looked up here by name.
	 */
	private static WebApplicationContext context;

	@BeforeClass
	public static void start() throws Exception {
		context = StartHarness.start();
	}

	@AfterClass
	public static void stop() {
		// Clears the thread's current user, which the first test sets, before the harness shuts
		// down.
		CurrentUser.remove();
		StartHarness.stop();
	}

	/**
	 * Creates the account, then the department, then the member, because each later object needs
	 * the id the earlier save assigned. The suffix n keeps names and login names unique per run.
	 * addAccount and addMember must report success or the test fails here; the result of
	 * addDepartment is not checked.
	 */
	private V3xOrgMember member(OrgManager orgManager, String n) throws Exception {
		V3xOrgAccount account = new V3xOrgAccount();
		account.setName("menu" + n);
		account.setShortname("m" + n);
		account.setCode("c" + n);
		account.setAdminName("admin" + n);
		account.setAdminPass("pw" + n);
		account.setAccessPermission(7);
		account.setSuperior(orgManager.getRootAccount().getId());
		assertTrue(orgManager.addAccount(account).isSuccess());
		V3xOrgDepartment dept = new V3xOrgDepartment();
		dept.setName("dept" + n);
		dept.setOrgAccountId(account.getId());
		dept.setParentDeptId(account.getId());
		orgManager.addDepartment(dept);
		V3xOrgMember member = new V3xOrgMember();
		member.setName("member" + n);
		member.setLoginName("menu" + n);
		member.setPassword("secret");
		member.setOrgAccountId(account.getId());
		member.setOrgDepartmentId(dept.getId());
		assertTrue(orgManager.addMember(member).isSuccess());
		return member;
	}

	/**
	 * Builds an unsaved system-type menu whose name is derived from its id, so id 5 gives
	 * "menu.5". A null parentId makes it a top menu.
	 */
	private Menu menu(long id, Long parentId, int sort) {
		Menu menu = new Menu();
		menu.setId(id);
		menu.setName("menu." + id);
		menu.setParentId(parentId);
		menu.setSortId(sort);
		menu.setType(Menu.TYPE.system.ordinal());
		return menu;
	}

	@Test
	public void aMemberOpensTheMenusOfItsEnabledSecurityTemplates() throws Exception {
		// Base 36 keeps the per-run suffix short.
		String n = Long.toString(System.nanoTime(), 36);
		V3xOrgMember member = member((OrgManager) context.getBean("OrgManager"), n);
		MenuManagerImpl menuManager = (MenuManagerImpl) context.getBean("menuManager");
		// top is the parent menu's id and top + 1 is its child's.
		long top = System.nanoTime();
		menuManager.save(menu(top, null, 1));
		menuManager.save(menu(top + 1, top, 1));
		// Called with an empty list after each batch of saves, here before the template refers to
		// the new menus.
		menuManager.updateAllMenus(new ArrayList<Menu>());
		// The template grants only the child menu, top + 1.
		menuManager.createSecurity("security" + n, Security.STATE.enabled, null, Arrays.asList(top + 1));
		Long security = null;
		// Picks the template's id by its unique name. If no template matches, security stays null
		// and the calls below receive a null id.
		for (Security s : menuManager.getAllSecurity()) {
			if (("security" + n).equals(s.getName())) {
				security = s.getId();
			}
		}
		// The single id is copied into an ArrayList, so the manager is handed a modifiable list.
		menuManager.saveMemberSecurity(member.getId(), member.getOrgAccountId(), new ArrayList<Long>(Arrays.asList(security)));
		User user = new User();
		user.setId(member.getId());
		user.setLoginAccount(member.getOrgAccountId());
		user.setAccountId(member.getOrgAccountId());
		// The member becomes the thread's current user for the menu queries that follow; stop
		// removes it.
		CurrentUser.set(user);

		assertTrue(menuManager.getAccessSystemMenuOfMember(member.getId(), member.getOrgAccountId()).contains(top + 1));
		List<Long> spare = new ArrayList<Long>();
		for (MenuSpareProfile p : menuManager.getAllMenuSpareProfile(member.getId(), member.getOrgAccountId())) {
			spare.add(p.getId());
		}
		// The spare profiles must include the parent top even though only its child was granted.
		assertTrue(spare.contains(top));

		menuManager.validateSecurity(Collections.singletonList(security), Security.STATE.disabled);
		assertFalse(menuManager.getAccessSystemMenuOfMember(member.getId(), member.getOrgAccountId()).contains(top + 1));
		// A member id of -1 gets an empty menu list.
		assertTrue(menuManager.getAccessSystemMenuOfMember(-1L, member.getOrgAccountId()).isEmpty());
		// a deleted default template grants its menus no more
		menuManager.validateSecurity(Collections.singletonList(security), Security.STATE.enabled);
		// The template is enabled and made default before it is deleted, so the next assertion
		// shows that deleting it removes the access a default template would give.
		menuManager.setDefaultSecurities(Arrays.asList(security));
		menuManager.deleteSecurity(Arrays.asList(security));
		assertFalse(menuManager.getAccessSystemMenuOfMember(member.getId(), member.getOrgAccountId()).contains(top + 1));

		// the menus stay out of the contexts that later tests load
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Deletes both saved menus and the template's menu grants.
		jdbc.update("delete from v3x_menu where id in (?, ?)", top, top + 1);
		jdbc.update("delete from v3x_security_menu where security_id=?", security);
	}

	@Test
	public void savingTheMenusKeepsThePluginChildrenOfTheMainMenus() throws Exception {
		MenuManagerImpl menuManager = (MenuManagerImpl) context.getBean("menuManager");
		long top = System.nanoTime();
		menuManager.save(menu(top, null, 1));
		menuManager.save(menu(top + 1, top, 1));
		menuManager.updateAllMenus(new ArrayList<Menu>());
		// init hangs a plugin's children on the main menu only
		Menu pluginChild = menu(top + 2, top, 2);
		pluginChild.setType(Menu.TYPE.customPlugin.ordinal());
		// The plugin child is only added to the menu object that getMenuById returns; it is never
		// saved.
		menuManager.getMenuById(top).addChild(pluginChild);

		menuManager.updateAllMenus(new ArrayList<Menu>());
		List<Long> children = new ArrayList<Long>();
		for (Menu child : menuManager.getMenuById(top).getChildren()) {
			children.add(child.getId());
		}
		// Expected order: the saved child (sort 1), then the plugin child (sort 2).
		assertEquals(Arrays.asList(top + 1, top + 2), children);

		// Only the two saved rows exist in the table; the reload that follows drops them from the
		// manager for the tests that run later.
		new JdbcTemplate((DataSource) context.getBean("dataSource")).update("delete from v3x_menu where id in (?, ?)", top, top + 1);
		menuManager.updateAllMenus(new ArrayList<Menu>());
	}
}
