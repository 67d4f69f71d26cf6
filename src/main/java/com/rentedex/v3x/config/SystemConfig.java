/*
 * Keeps an in-memory cache of system switch name/value pairs for the v3x_system_switch category
 * and the virtual account, backed by ConfigManager for persistence. Call setConfigManager and
 * setDefaultValue first, then init: init loads the stored items and then writes any default that
 * storage lacks to both the database and the cache. update writes through to ConfigManager before
 * changing the cache. get, names and getAll read only the cache.
 */
package com.rentedex.v3x.config;

import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheMap;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 系统开关管理……
 *
 */
public class SystemConfig {

  private static final Log log = LogFactory.getLog(SystemConfig.class);
  // 系统开关默认分类
  private static final String SWITCH = "v3x_system_switch";
  // 系统开关管理Map
  private CacheMap<String, String> systemSwitch;
  // 配置管理
  private ConfigManager configManager;
  // 系统开关的默认属性
  private Map<String, String> DefaultValue;

  // ~ getter/setter ==============================
  public void setConfigManager(ConfigManager configManager) {
      this.configManager = configManager;
  }

  public void setDefaultValue(Map<String, String> defaultValue) {
      DefaultValue = defaultValue;
  }

  /**
   * 初始化系统开关属性, 通过ConfigManager获取v3x_system_switch分类下的配置项.
   */
  public void init() {
      // Cache maps are created here, not in a constructor, so every other method needs init to
      // have run.
      CacheAccessable c = CacheFactory.getInstance(getClass());
      systemSwitch = c.createMap("systemOpen");

      // 数据库中的管理的开关属性
      List<ConfigItem> configs = configManager.listAllConfigByCategory(SWITCH,V3xOrgEntity.VIRTUAL_ACCOUNT_ID);

      // 把数据库中的开关属性转入内存
      for (ConfigItem configItem : configs) {
          String name = configItem.getConfigItem();
          systemSwitch.put(name, configItem.getConfigValue());
      }

      // 保证所有默认属性都存在, 方面直接使用
      Iterator<Map.Entry<String, String>> iterator = DefaultValue.entrySet().iterator();
      while (iterator.hasNext()) {
          Map.Entry<String, String> d = iterator.next();
          String name = d.getKey();
          String value = d.getValue();

          // A stored value wins over the default. For example, with default a=enable and a stored
          // a=disable, the cache keeps disable and nothing is written.
          if (!systemSwitch.contains(name)) {
              // A missing default is persisted as well as cached, so it appears in storage on the
              // next start too.
              configManager.addConfigItem(SWITCH,
                      name,
                      value,
                      V3xOrgEntity.VIRTUAL_ACCOUNT_ID);

              systemSwitch.put(name, value);
          }
      }

      log.info("加载系统配置开关: " + systemSwitch.size());
  }

  public void update(String name, String value) {
      // Skips all work when the cached value already equals the new one. A null cached value
      // always falls through to the write.
      if (systemSwitch.get(name) != null && systemSwitch.get(name).equals(value)) {
          return;
      }

      ConfigItem config = configManager.getConfigItem(SWITCH,
              name,
              V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
      // The switch has no persisted row yet, for example a name missing from both storage and
      // defaults, so a new item is created instead of updated.
      if (config == null) {
          configManager.addConfigItem(SWITCH,
                  name,
                  value,
                  V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
      } else {
          config.setConfigValue(value);
          configManager.updateConfigItem(config);
      }

      // The cache changes only after persistence returns. If the ConfigManager call throws, the
      // cache still holds the old value.
      systemSwitch.put(name, value);
  }

  /**
   * 根据name返回当前开关的默认值.
   *
   * @param name String
   * @return String
   */
  public String getDefaultValue(String name) {
      // Returns the injected default, not the current value, and null for a name that has no
      // default.
      return DefaultValue.get(name);
  }

  public Set<String> names() {
      // Returns a new HashSet, so callers can change the result without touching the cache's keys.
      return new HashSet<String>(systemSwitch.keySet());
  }

  public Map<String, String> getAll() {
      return systemSwitch.toMap();
  }

  public String get(String name) {
      // A missing name is only logged. The method still returns whatever the cache holds for it.
      if (!systemSwitch.contains(name)) {
          log.warn("开关配置[" + name + "]不存在");
      }
      return systemSwitch.get(name);
  }
}
