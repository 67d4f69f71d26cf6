/*
 * Declares polling login status by random key and fetching a QR code address.
 */
package com.rentedex.ctp.portal.sso.manager;

public interface WechatLoginManager {

	public String isLogin(String random);

	/**
	 * 获取二维码连接地址
	 */
	public String getQrcode();

}
