/*
 * Checks OncealertManager's per-member switch. setNoAlert stores a config item that turns the
 * alert off, isAlert reads that item, and remove deletes it, which turns the alert back on.
 */
package com.rentedex.v3x.common.oncealert;

import static org.junit.Assert.*;

import com.rentedex.v3x.common.CommonContextTest;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class OncealertManagerImplTest extends CommonContextTest {

	@Autowired
	private OncealertManager oncealertManager;

	@Autowired
	private ConfigManager configManager;

	@Test
	public void aMemberTurnsAnAlertOffPerAccountAndOnAgain() {
		// nanoTime gives a member with no stored setting, so the alert starts on.
		long member = System.nanoTime();
		assertTrue(oncealertManager.isAlert(member, "upgradeTip"));
		oncealertManager.setNoAlert(member, "upgradeTip");
		// A repeated setNoAlert must leave a state that the single remove below fully clears.
		oncealertManager.setNoAlert(member, "upgradeTip");

		assertFalse(oncealertManager.isAlert(member, "upgradeTip"));
		// Asked with account 7, the alert is still on, while the two-argument call sees the
		// setting stored under the virtual account.
		assertTrue(oncealertManager.isAlert(member, 7L, "upgradeTip"));
		// The setting is a "v3x_oncealert" config item keyed as member::name with value "T",
		// stored under the virtual account id.
		assertEquals("T", configManager.getConfigItem("v3x_oncealert", member + "::upgradeTip", V3xOrgEntity.VIRTUAL_ACCOUNT_ID).getConfigValue());

		oncealertManager.remove(member, "upgradeTip");
		assertTrue(oncealertManager.isAlert(member, "upgradeTip"));
		assertNull(configManager.getConfigItem("v3x_oncealert", member + "::upgradeTip", V3xOrgEntity.VIRTUAL_ACCOUNT_ID));
	}
}
