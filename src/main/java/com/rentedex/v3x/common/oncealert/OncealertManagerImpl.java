/*
 * Keeps "no longer alert" marks for members as config items in one category, mirrored in a cache
 * list so that isAlert never reads storage. init must run after setConfigManager, since it creates
 * the cache and loads every item of the category into it. setNoAlert and remove write to the
 * config store first and then update the cache.
 */
package com.rentedex.v3x.common.oncealert;

import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheList;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;

import java.util.List;

public class OncealertManagerImpl implements OncealertManager {

	private static final String Category = "v3x_oncealert";

	private CacheList<String> oncealertCache;
	private ConfigManager configManager;

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	/**
	 * 加载已设置为不再提醒的配置项到缓存
	 */
	public void init() {
		CacheAccessable c = CacheFactory.getInstance(getClass());
		oncealertCache = c.createList("oncealert");

		// Items are read under the virtual account id, the same account that setNoAlert and remove
		// write to.
		List<ConfigItem> configs = this.configManager.listAllConfigByCategory(Category, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);

		for (ConfigItem configItem : configs) {
			String name = configItem.getConfigItem();
			oncealertCache.add(name);
		}
	}

	/**
	 * Example: member 7, account 3 and subject "mail" give "7::3::mail"; with a null account the
	 * key is "7::mail", so scoped and unscoped marks are separate keys.
	 */
	private String makeKey(long memberId, Long accountId, String name) {
		if (accountId == null)
			return memberId + "::" + name;
		return memberId + "::" + accountId + "::" + name;
	}

	public void setNoAlert(long memberId, String name) {
		setNoAlert(memberId, null, name);
	}

	public void setNoAlert(long memberId, Long accountId, String name) {
		String key = makeKey(memberId, accountId, name);
		// An already-marked key returns early, so repeat calls add no duplicate config item.
		if (!isAlert(memberId, accountId, name)) {
			return;
		}
		// The stored value is always "T"; isAlert looks only at whether the key is present.
		this.configManager.addConfigItem(Category, key, "T", V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		oncealertCache.add(key);
	}

	public boolean isAlert(long memberId, String name) {
		return isAlert(memberId, null, name);
	}

	public boolean isAlert(long memberId, Long accountId, String name) {
		// Answers from the cache alone, so a mark counts only once it has been added to the cache.
		return !oncealertCache.contains(makeKey(memberId, accountId, name));
	}

	public void remove(long memberId, String name) {
		remove(memberId, null, name);
	}

	public void remove(long memberId, Long accountId, String name) {
		String key = makeKey(memberId, accountId, name);
		// Deletes from the config store before the cache, matching the order used in setNoAlert.
		this.configManager.deleteConfigItem(Category, key, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		oncealertCache.remove(key);
	}
}
