/*
 * Reads the WechatUtil cache map that WeixinLoginAuthentication consumes, and sends a GET request
 * to a logout path built from WechatUtil.getIp().
 */
package com.rentedex.ctp.portal.sso.manager;

import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.v3x.util.annotation.NeedlessCheckLogin;
import com.rentedex.ctp.wechat.util.WechatUtil;

import java.io.IOException;
import java.util.Map;

public class WechatLoginManagerImpl implements WechatLoginManager {

	@Override
	@AjaxAccess
	@NeedlessCheckLogin
	public String isLogin(String random) {
		Map<String, String> cacheMap = WechatUtil.getCacheMap();
		// Reading without removing lets a client poll repeatedly;
		// WeixinLoginAuthentication.authenticate removes the entry later.
		if (cacheMap.containsKey(random)) {
			return cacheMap.get(random);
		} else {
			return "loginError";
		}
	}

	@Override
	public String getQrcode() {
		String ip = WechatUtil.getIp();
		String url = ip + "/user/ssoLogout?loginName=" + "";

		HttpClientUtil httpClient = new HttpClientUtil(30 * 1000);
		try {
			httpClient.open(url, "get");
			httpClient.send();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closing here runs after both a successful send and an IOException.
			httpClient.close();
		}
		return null;
	}

}
