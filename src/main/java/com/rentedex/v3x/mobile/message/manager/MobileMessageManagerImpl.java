/*
 * Answers whether text messages can be sent by checking every registered adapter bean.
 */
package com.rentedex.v3x.mobile.message.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.mobile.adapter.AdapterMobileMessageManger;

/**
 * 短信插件是程序中的 AdapterMobileMessageManger bean，各自按其设置连到短信网关
 */
public class MobileMessageManagerImpl implements MobileMessageManager {

	public boolean isValidateMobileMessage() {
		for (AdapterMobileMessageManger adapter : AppContext.getBeansOfType(AdapterMobileMessageManger.class).values()) {
			// The first usable adapter ends the loop; with no adapter beans registered, the result
			// is false.
			if (adapter.isAvailability()) {
				return true;
			}
		}
		return false;
	}
}
