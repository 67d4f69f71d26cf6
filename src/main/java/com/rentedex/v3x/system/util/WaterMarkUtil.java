package com.rentedex.v3x.system.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.config.manager.ConfigManager;

import java.util.Map;

/**
 * The watermark that pages lay over a document's body: the system settings of the category
 * "watermark" (item name and value), as the administrator set them; none set, no watermark.
 */
public class WaterMarkUtil {

	public static final String CONFIG_CATEGORY = "watermark";

	/** Puts the watermark settings into the map. */
	public static void getWaterMarkSetings(Map<String, Object> map) {
		ConfigManager configManager = (ConfigManager) AppContext.getBean("configManager");
		for (ConfigItem item : configManager.listAllConfigByCategory(CONFIG_CATEGORY)) {
			map.put(item.getConfigItem(), item.getConfigValue());
		}
	}
}
