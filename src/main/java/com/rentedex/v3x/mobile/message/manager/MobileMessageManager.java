package com.rentedex.v3x.mobile.message.manager;

/**
 * 短信：经短信插件（AdapterMobileMessageManger）收发
 */
public interface MobileMessageManager {

	/**
	 * 是否有可用的短信插件
	 */
	public boolean isValidateMobileMessage();
}
