package com.rentedex.v3x.config.manager;

import com.rentedex.v3x.config.domain.ConfigItem;

import java.util.List;

/**
 * 配置管理
 *
 */
public interface ConfigManager {

  //--------------------------系统开关及参数（BEGIN）--------------------------//
    /**
     * 添加开关
     * @param configCategory	配置项类型
     * @param configItem	    配置项名称
     * @param configValue	        配置项值
     * @return 返回配置项
     *
     */
    public ConfigItem addConfigItem(String configCategory, String configItem, String configValue);

    /**
     * 添加开关,在后台初始化公文开关或不允修改的开关项
     * @param configCategory	配置项类型
     * @param configItem	    配置项名称
     * @param configValue	 	配置项值
     * @param configDesp	  	配置项描述
     * @param configType	  	配置项值类型
     * @return 返回配置项
     *
     */
    public ConfigItem addConfigItem(String configCategory, String configItem, String configValue, String configDesp, String configType);

    /**
     * 删除方法
     * @param configCategory
     */
    public void deleteByConfigCategory(String configCategory);

    /**
     * 删除方法
     * @param configCategory
     * @param configItem
     *
     */
    public void deleteConfigItem(String configCategory, String configItem);

    /**
     * 修改方法
     * @param item
     */
    public void updateConfigItem(ConfigItem item);

    /**
     * In ConfigManagerImpl this sets modifyDate and replaces the cached item with no database
     * write. The stored row keeps its old value and comes back when init reloads the cache.
     */
    public void updateConfigItemOnlyInMemory(ConfigItem item);

    /**
     * Removes the cached item by id only. The stored row stays and is loaded again by the next
     * init.
     */
    public void deleteConfigItemOnlyInMemory(long id);

    /**
     * 查询方法
     * @param configCategory
     * @return
     *
     */
    public List<ConfigItem> listAllAccountConfigByCategory(String configCategory);

    /**
     * 列出所有配置项
     * @param configCategory
     * @return
     *
     */
    public List<ConfigItem> listAllConfigByCategory(String configCategory);

    /**
     * 获取配置项信息
     * @param configCategory
     * @param configItem
     * @return
     *
     */
    public ConfigItem getConfigItem(String configCategory, String configItem);

    //--------------------------系统开关及参数（END）--------------------------//

    /**
     * 增加一个配置项
     * @param item
     *
     */
    public void addConfigItem(ConfigItem item);

    /**
     * 根据ID获取配置项
     * @param id
     * @return
     *
     */
    public ConfigItem getConfigItem(Long id);

    /**
     * 根据ID获取配置项
     * @param id
     * @return
     */
    public ConfigItem getConfigItemByCriteria(Long id);

    /**
     * 根据ID删除配置项
     * @param id
     *
     */
    public void deleteCriteria(Long id);

    //--------------------------系统组织单位（BEGIN）--------------------------//

    /**
     * 按单位添加开关
     * @param configCategory   配置项类型
     * @param configItem	     配置项名称
     * @param configValue	     配置项值
     * @param orgAccountId     所属单位ID
     * @return
     *
     */
    public ConfigItem addConfigItem(String configCategory, String configItem, String configValue, Long orgAccountId);

    /**
     * 按单位添加开关,在后台初始化公文开关或不允修改的开关项
     * @param configCategory	配置项类型
     * @param configItem	    配置项名称
     * @param configValue	  	配置项值
     * @param configDesp	  	配置项描述
     * @param configType	  	配置项值类型
     * @param orgAccountId	  	所属单位ID
     *
     */
    public ConfigItem addConfigItem(String configCategory, String configItem, String configValue, String configDesp,
            String configType, Long orgAccountId);

    /**
     * 按单位删除开关
     * @param configCategory
     * @param orgAccountId
     *
     */
    public void deleteByConfigCategory(String configCategory, Long orgAccountId);

    /**
     * 按单位删除配置项
     * @param configCategory
     * @param configItem
     * @param orgAccountId
     *
     */
    public void deleteConfigItem(String configCategory, String configItem, Long orgAccountId);

    /**
     * 按单位获取对应的配置项
     * @param configCategory
     * @param configItem
     * @param orgAccountId
     * @return
     *
     */
    public ConfigItem getConfigItem(String configCategory, String configItem, Long orgAccountId);

    /**
     * 按单位列出所有配置项
     * @param configCategory
     * @param orgAccountId
     * @return
     *
     */
    public List<ConfigItem> listAllConfigByCategory(String configCategory, Long orgAccountId);

    /**
     * 保存对应的单位配置表
     * @param configCategory
     * @param orgAccountId
     *
     */
    public void saveInitCmpConfigData(String configCategory, Long orgAccountId);

    /**
     * Reads the item of the default account (ConfigItem.Default_Account_Id, 1) only. Values of
     * other accounts are never consulted. Returns null when no such item exists, so callers need
     * their own fallback.
     */
    String getConfigValue(String configCategory, String configItem);

    //--------------------------系统组织单位（END）--------------------------//

}
