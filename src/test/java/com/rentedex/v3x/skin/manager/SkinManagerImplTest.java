/*
 * Saves a group-wide skin through the skin manager and checks that Constants reports it and that
 * it is stored as a config item. It then checks that the current user's own skin wins, and that
 * clearing it falls back to the group skin. The beans are wired from the context of
 * CommonContextTest.
 */
package com.rentedex.v3x.skin.manager;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.CommonContextTest;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.v3x.skin.Constants;
import com.rentedex.v3x.skin.SkinType;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class SkinManagerImplTest extends CommonContextTest {

	@Autowired
	private SkinManager skinManager;

	@Autowired
	private ConfigManager configManager;

	@Test
	public void theGroupSkinIsStoredAndAUsersOwnSkinWins() {
		SkinType skin = new SkinType();
		skin.setSkinSuffix("blue");
		skinManager.save(skin);
		assertEquals("blue", Constants.getSkinSuffix());
		assertEquals("blue", configManager.getConfigItem(Constants.ConfigCategory, Constants.ConfigItem_skinSuffix, Constants.Config_AccountId).getConfigValue());

		User user = new User();
		user.setSkin("green");
		CurrentUser.set(user);
		try {
			assertEquals("green", Constants.getUserSkinSuffix());
			user.setSkin(null);
			assertEquals("blue", Constants.getUserSkinSuffix());
		} finally {
			// Removed in finally so that a failed assertion does not leave this user set for later
			// tests.
			CurrentUser.remove();
		}
	}
}
