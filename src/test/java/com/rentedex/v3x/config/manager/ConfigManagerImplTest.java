/*
 * Runs ConfigManager against the database of the shared test context and checks each write twice:
 * through the manager, and by counting rows straight from ConfigDAO. Every test builds its
 * category name from System.nanoTime, so rows left by earlier runs do not skew its counts. The
 * last test drives SystemConfig, whose switches are read back as items of the v3x_system_switch
 * category on the virtual account. It puts back the switch value it changes before returning.
 */
package com.rentedex.v3x.config.manager;

import static org.junit.Assert.*;

import com.rentedex.v3x.common.CommonContextTest;
import com.rentedex.v3x.config.SystemConfig;
import com.rentedex.v3x.config.dao.ConfigDAO;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ConfigManagerImplTest extends CommonContextTest {

	@Autowired
	private ConfigManager configManager;

	@Autowired
	private ConfigDAO configDao;

	@Autowired
	private SystemConfig systemConfig;

	/** The rows of the category as the database holds them, by account. */
	private int stored(String category, Long account) {
		DetachedCriteria c = DetachedCriteria.forClass(ConfigItem.class).add(Restrictions.eq("configCategory", category));
		if (account != null) {
			c.add(Restrictions.eq("orgAccountId", account));
		}
		return configDao.searchByCriteria(c).size();
	}

	@Test
	public void anItemAddedIsStoredAndFoundAfterAReload() {
		String category = "test_" + System.nanoTime();
		// The three-argument overload stores under ConfigItem.Default_Account_Id, which is why the
		// count on the default account is 1.
		configManager.addConfigItem(category, "switch", "enable");
		assertEquals("enable", configManager.getConfigValue(category, "switch"));
		assertEquals(1, stored(category, ConfigItem.Default_Account_Id));

		// After the delete, both the manager lookup and the unrestricted row count must show
		// nothing.
		configManager.deleteConfigItem(category, "switch");
		assertNull(configManager.getConfigItem(category, "switch"));
		assertEquals(0, stored(category, null));
	}

	@Test
	public void itemsBelongToTheirAccountAndAnAccountIsSeededFromTheDefaultOnce() {
		String category = "test_" + System.nanoTime();
		configManager.addConfigItem(category, "a", "1");
		// The six-argument overload puts "b" on account 42, while "a" sits on the default account.
		configManager.addConfigItem(category, "b", "2", "desc", "type", 42L);
		// Lookups by account find only that account's rows: "a" exists only on the default
		// account, so account 42 gets null, and its list holds just "b".
		assertNull(configManager.getConfigItem(category, "a", 42L));
		assertEquals(1, configManager.listAllConfigByCategory(category, 42L).size());
		// Listing across accounts sees both rows: "a" on the default account plus "b" on 42 gives
		// 2.
		assertEquals(2, configManager.listAllAccountConfigByCategory(category).size());

		configManager.saveInitCmpConfigData(category, 43L);
		// The second seeding must add nothing: 43 ends with one row, the copy of the default's
		// single item "a" with value "1".
		configManager.saveInitCmpConfigData(category, 43L);
		assertEquals("1", configManager.getConfigItem(category, "a", 43L).getConfigValue());
		assertEquals(1, stored(category, 43L));

		// Deleting for account 43 leaves the default account's row in place, as the count of 1
		// that follows shows.
		configManager.deleteByConfigCategory(category, 43L);
		assertTrue(configManager.listAllConfigByCategory(category, 43L).isEmpty());
		assertEquals(0, stored(category, 43L));
		assertEquals(1, stored(category, ConfigItem.Default_Account_Id));
		// The category is cleared for the default account and for 42, so the unrestricted count
		// drops to 0.
		configManager.deleteByConfigCategory(category);
		configManager.deleteByConfigCategory(category, 42L);
		assertEquals(0, stored(category, null));
	}

	@Test
	public void theSwitchesStartFromTheirDefaultsStoredOnceAndKeepTheirChanges() {
		// An untouched switch reads as its default, and it is also present as an item on the
		// virtual account.
		assertEquals(systemConfig.getDefaultValue("edoc_enable"), systemConfig.get("edoc_enable"));
		assertNotNull(configManager.getConfigItem("v3x_system_switch", "edoc_enable", V3xOrgEntity.VIRTUAL_ACCOUNT_ID));
		// The update must show both through SystemConfig and in the stored item; the finally block
		// restores the default so later tests start from it.
		systemConfig.update("verify_code", "enable");
		try {
			assertEquals("enable", systemConfig.get("verify_code"));
			assertEquals("enable", configManager.getConfigItem("v3x_system_switch", "verify_code", V3xOrgEntity.VIRTUAL_ACCOUNT_ID).getConfigValue());
		} finally {
			systemConfig.update("verify_code", systemConfig.getDefaultValue("verify_code"));
		}
		// A switch with no definition reads as null rather than failing.
		assertNull(systemConfig.get("no_such_switch"));
	}
}
