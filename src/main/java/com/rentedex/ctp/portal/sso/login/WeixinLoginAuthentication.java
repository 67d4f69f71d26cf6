/*
 * Authenticates a login from the request's random parameter by looking it up in the shared
 * WechatUtil cache map, returning the stored user name with a null second element, or null for a
 * blank or unknown key.
 */
package com.rentedex.ctp.portal.sso.login;

import com.rentedex.v3x.login.LoginAuthentication;
import com.rentedex.v3x.login.LoginAuthenticationException;
import com.rentedex.ctp.wechat.util.WechatUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WeixinLoginAuthentication implements LoginAuthentication {
	@Override
	public String[] authenticate(HttpServletRequest request,
			HttpServletResponse response) throws LoginAuthenticationException {
		String random = request.getParameter("random");
		if(Strings.isNotBlank(random)){
			Map<String,String> map = WechatUtil.getCacheMap();
			String userName = map.get(random);
			if(userName!=null){
				// Removing the entry lets each random key log in only once.
				map.remove(random);
				return new String[]{userName, null};
			}
		}
		return null;
	}
}
