package com.rentedex.v3x.system.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.shareMap.V3xShareMap;
import com.rentedex.v3x.config.IConfigPublicKey;
import com.rentedex.v3x.config.SystemConfig;

/**
 * The password rules that the member's own password page shows: whether the strength of a new
 * password is checked (the system switch pwd_strength_validation_enable) and whether the member's
 * password has run out (the login keeps that under "PwdExpirationInfo-" + login name).
 */
public class PwdStrengthValidationUtil {

	public static String getPwdStrengthValidationValue() {
		SystemConfig systemConfig = (SystemConfig) AppContext.getBean("systemConfig");
		return systemConfig.get(IConfigPublicKey.PWD_STRENGTH_VALIDATION_ENABLE);
	}

	public static boolean getPwdNeedUpdate() {
		return V3xShareMap.get("PwdExpirationInfo-" + AppContext.getCurrentUser().getLoginName()) != null;
	}
}
