/*
 * Holds the configuration keys for the system skin and works out which skin suffix applies: the
 * system flag value, with empty as the default, or the current user's own skin.
 */
package com.rentedex.v3x.skin;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.common.web.login.CurrentUser;

public class Constants {
	public static final String ConfigCategory = "v3x_system_skin";
	public static final String ConfigItem_skinSuffix = "skinSuffix";
	public static final Long Config_AccountId = V3xOrgEntity.VIRTUAL_ACCOUNT_ID;
	
	public static String getUserSkinSuffix() {
		User user = CurrentUser.get();
		String skinSuffix = getSkinSuffix();
		
		// For example, system "blue" and user "green" give "green"; a missing user, missing user
		// skin or the same value gives "blue".
		if (user != null && user.getSkin() != null && !user.getSkin().equals(skinSuffix)) {
			return user.getSkin();
		}
		
		return skinSuffix;
	}

	public static String getSkinSuffix(){
		String skinSuffix = (String)SysFlag.SkinSuffix.getFlag();
		skinSuffix = skinSuffix == null?"":skinSuffix;
		return skinSuffix;
	}
}
