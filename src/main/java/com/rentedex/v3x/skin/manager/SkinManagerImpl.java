/*
 * Keeps the skin configuration in a cache object and stores it as a config item under the skin
 * category for the virtual account. init must run after the config manager is injected: it builds
 * a SkinType from the stored items and seeds the cache that get reads. save writes the suffix
 * back, adding the item if none exists or updating it otherwise, and then replaces the cached
 * value.
 */
package com.rentedex.v3x.skin.manager;

import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheObject;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.v3x.skin.Constants;
import com.rentedex.v3x.skin.SkinType;

import java.util.List;

public class SkinManagerImpl implements SkinManager {

    private ConfigManager        configManager;
    private CacheObject<SkinType>       skinTypeCache;
    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void init() {
        CacheAccessable cf = CacheFactory.getInstance(SkinManagerImpl.class);
        skinTypeCache = cf.createObject("skinType");

        SkinType skin = new SkinType();
        List<ConfigItem> configItems = configManager.listAllConfigByCategory(Constants.ConfigCategory, Constants.Config_AccountId);
        for (ConfigItem configItem : configItems) {

            // If several items match, the last one listed wins; if none match, the suffix stays
            // null.
            if (Constants.ConfigItem_skinSuffix.equals(configItem.getConfigItem())) {
                skin.setSkinSuffix(configItem.getConfigValue());
            }
        }

        skinTypeCache.set(skin);
    }

    public SkinType get() {
        return skinTypeCache.get();
    }

    public void save(SkinType skin) {
        String skinSuffix = skin.getSkinSuffix();

        ConfigItem item = configManager.getConfigItem(Constants.ConfigCategory,
                Constants.ConfigItem_skinSuffix, Constants.Config_AccountId);
        if (item == null) {
            configManager.addConfigItem(Constants.ConfigCategory, Constants.ConfigItem_skinSuffix, skinSuffix, Constants.Config_AccountId);
        }
        else {
            item.setConfigValue(skinSuffix);
            configManager.updateConfigItem(item);
        }

        // The cache is replaced only after the config call returns, so a failing store leaves the
        // old cached value in place.
        skinTypeCache.set(skin);
    }

}
