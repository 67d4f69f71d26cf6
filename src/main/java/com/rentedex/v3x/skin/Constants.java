/*
 * Works out which skin suffix to use. The system-wide default starts from the SkinSuffix system
 * flag and is replaced by any non-blank suffix that the SkinManager holds. The current user's own
 * skin, when set, takes precedence over that default. The manager bean is looked up from the
 * application context on first use and kept in a static field.
 */
package com.rentedex.v3x.skin;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.skin.manager.SkinManager;
import com.rentedex.ctp.util.Strings;

public class Constants {
    public static final String ConfigCategory = "v3x_system_skin";

    public static final String ConfigItem_skinSuffix = "skinSuffix";

    public static final Long   Config_AccountId   = V3xOrgEntity.VIRTUAL_ACCOUNT_ID;

    private static SkinManager getSkinManager() {
        if (skinManager == null)
            skinManager = (SkinManager) ApplicationContextHolder.getBean("skinManager");

        return skinManager;
    }

    private static SkinManager skinManager = null;

    /**
     * 获得当前使用的皮肤
     * @return
     */
    public static String getUserSkinSuffix() {
        User user = CurrentUser.get();
        String skin = getSkinSuffix();

        // For example, with a default of "blue" and a user skin of "green", this returns "green";
        // if the user or the user's skin is null, it returns "blue".
        if (user != null && user.getSkin() != null && !user.getSkin().equals(skin)) {
            return user.getSkin();
        }

        return skin;
    }

    /**
     * 获得集团默认的皮肤
     * @return
     */
    public static String getSkinSuffix() {

        String skin = (String) SysFlag.SkinSuffix.getFlag();

        // The manager must return a non-null SkinType, which it does once it has been initialised;
        // a blank suffix there leaves the flag value in place.
        SkinType skinType = getSkinManager().get();

        if (Strings.isNotBlank(skinType.getSkinSuffix()))
            skin = skinType.getSkinSuffix();

        return skin;
    }

}
