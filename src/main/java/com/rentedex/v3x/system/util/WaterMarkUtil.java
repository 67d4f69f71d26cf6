package com.rentedex.v3x.system.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.config.manager.ConfigManager;

import java.util.Map;

/** The watermark that pages lay over a document: the system settings of category "watermark". */
public class WaterMarkUtil {

	/** Puts each watermark setting (item name, value) into the map. */
	public static void getWaterMarkSetings(Map<String, Object> map) {
		ConfigManager configManager = (ConfigManager) AppContext.getBean("configManager");
		for (ConfigItem item : configManager.listAllConfigByCategory("watermark")) {
			map.put(item.getConfigItem(), item.getConfigValue());
		}
	}
}
