/*
 * Implements ConfigManager as a write-through cache. init loads every ConfigItem row through
 * ConfigDAO into fConfigMap, keyed by id, and all later reads scan that map instead of querying
 * the database. Writes go to the DAO first and then to the map. Overloads without an account id
 * delegate with Default_Account_Id (1). saveInitCmpConfigData seeds another account by copying
 * account 1's items for a category. init must run before any other method, because fConfigMap is
 * null until then.
 */
package com.rentedex.v3x.config.manager;

import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheMap;
import com.rentedex.v3x.config.dao.ConfigDAO;
import com.rentedex.v3x.config.domain.ConfigItem;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.criterion.DetachedCriteria;

/**
 * 系統配置管理业务层实现类
 */
public class ConfigManagerImpl implements ConfigManager {
  private static Log log = LogFactory.getLog(ConfigManagerImpl.class);

  private ConfigDAO configDao;
  /**
   * Holds every loaded item by id and is the only source for reads. Lookups by category or name
   * are linear scans over its values.
   */
  private CacheMap<Long, ConfigItem> fConfigMap;

  public void setConfigDao(ConfigDAO configDao) {
      this.configDao = configDao;
  }

  public void init() {
      long startTime=System.currentTimeMillis(); 
      CacheAccessable c = CacheFactory.getInstance(getClass());
      fConfigMap = c.createMap("fConfigMap");
      DetachedCriteria criteria = DetachedCriteria.forClass(ConfigItem.class);
      // Loads every row with no category or account filter, so the whole table is held in memory.
      List<ConfigItem> list = configDao.searchByCriteria(criteria);
      for(ConfigItem item : list){
        fConfigMap.put(item.getId(), item);
      }
      log.info("加载所有CONFIG数据. 耗时："+(System.currentTimeMillis()-startTime)+" MS");
  }  
  
  //--------------------------系统开关及参数（BEGIN）--------------------------//

  /**
   * 新加配置项
   * @param configCategory
   * @param item
   * @param configValue
   *
   */
  public ConfigItem addConfigItem(String configCategory, String item, String configValue) {
      // Default-account overload. The same delegation pattern is used by the next four methods.
      return addConfigItem(configCategory, item, configValue, Long.valueOf(ConfigItem.Default_Account_Id));
  }

  /**
   * 新加配置项
   * @param configCategory 配置类别
   * @param item 配置项目
   * @param configValue 配置值
   * @param configDesp 配置描述
   * @param configType 配置类型
   *
   */
  public ConfigItem addConfigItem(String configCategory, String item, String configValue,
          String configDesp, String configType) {
      return addConfigItem(configCategory,item,configValue,configDesp,configType,Long.valueOf(ConfigItem.Default_Account_Id));
  }

  /**
   * 删除配置项
   * @param configCategory
   *
   */
  public void deleteByConfigCategory(String configCategory) {
      deleteByConfigCategory(configCategory,Long.valueOf(ConfigItem.Default_Account_Id));
  }

  /**
   * 删除配置项
   * @param configCategory
   * @param configItem
   *
   */
  public void deleteConfigItem(String configCategory, String configItem) {
      deleteConfigItem(configCategory,configItem,Long.valueOf(ConfigItem.Default_Account_Id));
  }

  /**
   * 获取配置项
   * @param configCategory
   * @param configItem
   * @return
   *
   */
  public ConfigItem getConfigItem(String configCategory, String configItem) {
      return getConfigItem(configCategory,configItem,Long.valueOf(ConfigItem.Default_Account_Id));
  }

  /**
   * 根据配置类别列出所有配置项
   * @param configCategory
   * @return
   *
   */
  public List<ConfigItem> listAllConfigByCategory(String configCategory) {
      return listAllConfigByCategory(configCategory,Long.valueOf(ConfigItem.Default_Account_Id));
  }

  public List<ConfigItem> listAllAccountConfigByCategory(String configCategory) {
    // Filters by category across every account. For category x with items in accounts 1 and 5,
    // both items are returned. A null category throws on equals.
    Collection<ConfigItem> templst = fConfigMap.values();
    List<ConfigItem> returnlst = new ArrayList<ConfigItem>();
    for(ConfigItem cfi : templst){
      if(configCategory.equals(cfi.getConfigCategory())){
        returnlst.add(cfi);
      }
    }
    return returnlst;
  }
  
  public void updateConfigItem(ConfigItem item) {
      Date date = new Date();
      Timestamp stamp = new Timestamp(date.getTime());
      item.setModifyDate(stamp);
      configDao.update(item);
      // The item is re-put under its id after the database update, so the cache holds the caller's
      // instance even if it was not the cached one.
      fConfigMap.put(item.getId(), item);

  }

  @Override
  public void updateConfigItemOnlyInMemory(ConfigItem item) {
    Date date = new Date();
    Timestamp stamp = new Timestamp(date.getTime());
    item.setModifyDate(stamp);
    fConfigMap.put(item.getId(), item);
    
  }
  
  @Override
  public void deleteConfigItemOnlyInMemory(long id) {
    fConfigMap.remove(id);   
  }
  
  
  //--------------------------系统开关及参数（END）--------------------------//

  /**
   * 新增配置项
   * @param item
   *
   */
  public void addConfigItem(ConfigItem item) {
      // The item is cached under the id it reports after save returns.
      configDao.save(item);
      fConfigMap.put(item.getId(), item);
  }

  /**
   * 获取单个配置项
   * @param id
   * @return
   *
   */
  public ConfigItem getConfigItem(Long id) {
      return fConfigMap.get(id);
  }

  /**
   * 从缓存获取单个配置项
   * @param id
   * @return
   *
   */
  public ConfigItem getConfigItemByCriteria(Long id) {
      // Reads the cache only, the same as getConfigItem(Long). No criteria query is run.
      return fConfigMap.get(id);
  }

  /**
   * 删除单个配置项
   * @param id
   *
   */
  public void deleteCriteria(Long id) {
      // Deletes the row first, then evicts the cached copy.
      configDao.removeById(id);
      fConfigMap.remove(id);
  }
  
  //--------------------------系统组织单位（BEGIN）--------------------------//

  /**
   * 根据组织单位新加配置项
   * @param configCategory 配置类别
   * @param item 配置项目
   * @param configValue 配置值
   * @param orgAccountId 单位id
   * @return
   *
   */
  public ConfigItem addConfigItem(String configCategory, String item,
                                  String configValue, Long orgAccountId) {
      ConfigItem configItem = new ConfigItem();
      // The id must be set before save and put, because it becomes the cache key.
      configItem.setIdIfNew();
      configItem.setConfigCategory(configCategory);
      configItem.setConfigItem(item);
      configItem.setConfigValue(configValue);

      // Only the create time is stamped; modifyDate stays null until updateConfigItem sets it.
      Timestamp stamp = new Timestamp(System.currentTimeMillis());
      configItem.setCreateDate(stamp);

      configItem.setOrgAccountId(orgAccountId);

      configDao.save(configItem);
      fConfigMap.put(configItem.getId(), configItem);

      return configItem;
  }

  /**
   * 根据组织单位新加配置项
   * @param configCategory 配置类别
   * @param item 配置项目
   * @param configValue 配置值
   * @param configDesp 配置描述
   * @param configType 配置类型
   * @param orgAccountId 单位id
   * @return
   *
   */
  public ConfigItem addConfigItem(String configCategory, String item,
                                  String configValue, String configDesp,
                                  String configType, Long orgAccountId) {
      ConfigItem configItem = new ConfigItem();

      configItem.setConfigCategory(configCategory);
      configItem.setConfigItem(item);
      configItem.setConfigValue(configValue);
      configItem.setConfigDescription(configDesp);
      configItem.setConfigType(configType);

      Date date = new Date();
      Timestamp stamp = new Timestamp(date.getTime());
      configItem.setCreateDate(stamp);
      // The id is set here, after the fields, but still before save and put as in the shorter
      // overload.
      configItem.setIdIfNew();

      configItem.setOrgAccountId(orgAccountId);

      configDao.save(configItem);
      fConfigMap.put(configItem.getId(), configItem);
      return configItem;
  }

  /**
   * 删除某分类下的某单位对应的配置项
   * @param configCategory
   * @param orgAccountId
   *
   */
  public void deleteByConfigCategory(String configCategory,Long orgAccountId) {
      // Deletes every row matching both the category and the account, then removes the matching
      // cached items so the cache stays in step.
      configDao.delete(new Object[][] {{"configCategory", configCategory},{"orgAccountId",orgAccountId}});
      Collection<ConfigItem> clt = fConfigMap.values();
      Iterator<ConfigItem> iter = clt.iterator();
      while(iter.hasNext()){
        ConfigItem cfi = iter.next();
        if(cfi.getOrgAccountId().longValue() == orgAccountId.longValue() && configCategory.equals(cfi.getConfigCategory())){
          fConfigMap.remove(cfi.getId());
        }
      }
  }

  /**
   * 删除相应的配置项
   * @param configCategory
   * @param configItem
   * @param orgAccountId
   *
   */
  public void deleteConfigItem(String configCategory, String configItem,
                               Long orgAccountId) {
      // Finds the item through the cache. If the triple is unknown, nothing is deleted and no
      // error is raised.
      ConfigItem config = getConfigItem(configCategory, configItem, orgAccountId);
      if (config == null) {
          return;
      }

      configDao.removeObject(config);
      fConfigMap.remove(config.getId());
  }

  /**
   * 获取某分类下的指定单位的指定配置项
   * @param configCategory
   * @param configItem
   * @param orgAccountId
   * @return
   *
   */
  public ConfigItem getConfigItem(String configCategory, String configItem,
                                  Long orgAccountId) {
    Collection<ConfigItem> templst = fConfigMap.values();
    for(ConfigItem cfi : templst){
      // Returns the first item whose account, category and name all match. If several match, which
      // one is returned depends on the cache's iteration order. A null orgAccountId throws.
      if(cfi.getOrgAccountId().longValue() == orgAccountId.longValue() && configCategory.equals(cfi.getConfigCategory()) && configItem.equals(cfi.getConfigItem()))
        return cfi;
    }
    return null;
  }

  /**
   * 列出某配置类别和指定单位的所有配置项目
   * @param configCategory
   * @param orgAccountId
   * @return
   *
   */
  public List<ConfigItem> listAllConfigByCategory(String configCategory,
                                                  Long orgAccountId) {
    Collection<ConfigItem> templst = fConfigMap.values();
    List<ConfigItem> returnlst = new ArrayList<ConfigItem>();
    for(ConfigItem cfi : templst){
      // Matches account and category only, so every item name under that category is returned.
      if((cfi.getOrgAccountId().longValue() == orgAccountId.longValue()) && configCategory.equals(cfi.getConfigCategory())){
        returnlst.add(cfi);
      }
    }
    return returnlst;
  }

  /**
   * 保存单位配置信息
   * @param configCategory
   * @param orgAccountId
   *
   */
  public void saveInitCmpConfigData(String configCategory,Long orgAccountId) {
      List<ConfigItem> configItems = this.listAllConfigByCategory(configCategory, orgAccountId);
      // An account that already has any item in this category is left untouched. For example,
      // account 7 with three items returns at once, so repeat calls copy nothing.
      if ((configItems != null) && (configItems.size() > 0)) {
          return;
      }
      //默认单位id为1.
      Long groupAccountId = Long.valueOf(ConfigItem.Default_Account_Id);
      configItems = this.listAllConfigByCategory(configCategory, groupAccountId);
      Map<Long, ConfigItem> temp = new HashMap<Long, ConfigItem>();
      for (ConfigItem cf : configItems) {
          ConfigItem ncf = new ConfigItem();
          // Each copy gets a fresh id, so it does not replace the template item under the same
          // cache key.
          ncf.setIdIfNew();
          ncf.setConfigCategory(cf.getConfigCategory());
          ncf.setConfigCategoryName(cf.getConfigCategoryName());
          ncf.setConfigDescription(cf.getConfigDescription());
          ncf.setConfigItem(cf.getConfigItem());
          ncf.setConfigType(cf.getConfigType());
          ncf.setConfigValue(cf.getConfigValue());
          // The copy keeps the template's create and modify times instead of the current time.
          ncf.setCreateDate(cf.getCreateDate());
          ncf.setExtConfigValue(cf.getExtConfigValue());
          ncf.setModifyDate(cf.getModifyDate());
          ncf.setOrgAccountId(orgAccountId);

          // Each copy is saved one by one, but the cache gets them only through putAll after the
          // loop. If a save throws partway, the copies already saved stay in the database but are
          // not cached until the next init.
          configDao.save(ncf);
          temp.put(ncf.getId(), ncf);
      }
      fConfigMap.putAll(temp);
  }

  //--------------------------系统组织单位（END）--------------------------//

public String getConfigValue(String configCategory, String configItem) {
	// Looks only at the default account, and returns null both when the item is missing and when
	// its value is null.
	ConfigItem item = this.getConfigItem(configCategory, configItem, Long.valueOf(ConfigItem.Default_Account_Id));
	if(item != null){
		return item.getConfigValue();
	}else{
		return null;
	}
}
}
