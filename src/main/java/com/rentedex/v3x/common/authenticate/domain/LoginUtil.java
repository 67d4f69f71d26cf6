/*
 * Decides whether a login type string matches one of four mobile client enum constant names,
 * comparing case-sensitively. A null type gives false.
 */
package com.rentedex.v3x.common.authenticate.domain;

import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.online.OnlineUser;

/**
 * 登录来源的判断。M1 是手机客户端：iphone、ipad、androidphone、androidpad。
 */
public class LoginUtil {

	public static boolean isFromM1(String userAgentFrom) {
		if (userAgentFrom == null) {
			return false;
		}
		return Constants.login_useragent_from.iphone.name().equals(userAgentFrom)
				|| Constants.login_useragent_from.ipad.name().equals(userAgentFrom)
				|| Constants.login_useragent_from.androidphone.name().equals(userAgentFrom)
				|| Constants.login_useragent_from.androidpad.name().equals(userAgentFrom);
	}

	/**
	 * Delegates to the string check; user itself must not be null.
	 */
	public static boolean isFromM1(OnlineUser user) {
		return isFromM1(user.getLoginType());
	}
}
