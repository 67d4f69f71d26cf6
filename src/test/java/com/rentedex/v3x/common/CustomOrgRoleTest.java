/*
 * Checks CustomOrgRole.writeData against a freshly added account. A role registered under "plugin"
 * must be created both in that account and in the root account, with type 4, enabled, and owned by
 * the account. A type-4 role stored earlier under a name that is not registered is no longer found
 * by name, yet by id it comes back disabled.
 */
package com.rentedex.v3x.common;

import static org.junit.Assert.*;

import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.manager.OrgManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The roles that plug-ins register (CustomOrgRole.add) are written into every account at the start
 * (writeData); a stored plug-in role that is no longer registered is switched off.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:spring/spring-base.xml", "classpath:spring/spring-common.xml",
		"classpath:spring/spring-platform.xml", "classpath:spring/spring-organization.xml" })
public class CustomOrgRoleTest {
	static {
		OrgTestStart.init();
	}

	@Autowired
	@Qualifier("OrgManager")
	private OrgManager orgManager;

	@Autowired
	@Qualifier("OrgManagerDirect")
	private OrgManagerDirect orgManagerDirect;

	@Test
	public void registeredRolesAreWrittenIntoEveryAccountAndUnregisteredOnesSwitchedOff() throws Exception {
		// The suffix keeps this run's account and role names apart from earlier runs on the same
		// database.
		String n = Long.toString(System.nanoTime(), 36);
		V3xOrgAccount account = OrgTestStart.account(orgManager, "acc" + n);
		assertTrue(orgManager.addAccount(account).isSuccess());

		V3xOrgRole old = new V3xOrgRole();
		old.setName("old" + n);
		// The stale role gets the same type that the written plug-in role is asserted to have
		// below.
		old.setType(4);
		old.setOrgAccountId(account.getId());
		orgManagerDirect.addRole(old);

		V3xOrgRole role = new V3xOrgRole();
		role.setName("plugin" + n);
		// Only a name is set on the registered role; the asserts show that writeData fills in the
		// type, enabled flag and account for each account.
		CustomOrgRole.getInstance().add("plugin", role);
		// The account added above already exists, so writeData must reach it as well as the root
		// account.
		CustomOrgRole.getInstance().writeData();

		V3xOrgRole written = orgManagerDirect.getRoleByName("plugin" + n, account.getId());
		assertEquals(4, written.getType());
		assertTrue(written.getEnabled());
		assertEquals(account.getId(), written.getOrgAccountId());
		assertNotNull(orgManagerDirect.getRoleByName("plugin" + n, orgManager.getRootAccount().getId()));
		assertNull(orgManagerDirect.getRoleByName("old" + n, account.getId()));
		// Looked up by id, the stale role still exists, only switched off.
		assertFalse(orgManager.getEntityById(V3xOrgRole.class, old.getId()).getEnabled());
	}
}
