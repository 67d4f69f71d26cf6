/*
 * Keeps per-member and per-account message sending settings for each message pipeline, plus the
 * filters chosen per application category. initialize fills the filter map from the
 * UserMessageFilter beans. Unless cache filling is skipped, it also loads the stored rows into
 * userMessageConfigs and each account's message_setting items into messageSettingConfigs.
 * saveUserMessageConfig rewrites a member's rows in the DAO and in the cache together. The
 * three-argument getUserMessageConfig reads both caches to choose, pipeline by pipeline, between a
 * member's own settings and the account's.
 */
package com.rentedex.ctp.common.usermessage;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;

import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheMap;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.ctp.common.po.usermessage.UserMessageConfig;
import com.rentedex.ctp.common.usermessage.config.UserMessageFilterConfigDao;
import com.rentedex.ctp.common.usermessage.extended.ExtendedMessageSystem;
import com.rentedex.ctp.common.usermessage.extended.ExtendedMessageSystemManager;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipelineManager;
import com.rentedex.ctp.dubbo.RefreshInterfacesAfterUpdate;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

public class UserMessageFilterConfigManagerImpl extends AbstractSystemInitializer implements UserMessageFilterConfigManager {

    private static final Log log = CtpLogFactory.getLog(UserMessageFilterConfigManagerImpl.class);

    /**
     * Maps an application category to the category its configuration is stored under. It is filled
     * by setApplicationCategoryMap and read by getTrueApplicationCategory.
     */
    private Map<Integer, Integer> applicationCategoryMaps = new HashMap<Integer, Integer>();

    /**
     * 消息类型配置，key为配置中的应用类型id
     */
    private Map<Integer, UserMessageFilterConfig> messageCategroyConfig = new HashMap<Integer, UserMessageFilterConfig>();

    /**
     * Holds the filters, keyed by each filter's own getAppCategoryId and filled by
     * fillUserMessageFilter.
     */
    private Map<Integer, UserMessageFilter> messageFilterMap = new HashMap<Integer, UserMessageFilter>();

    private CacheAccessable cacheFactory = CacheFactory.getInstance(UserMessageFilterConfigManagerImpl.class);

    /**
     * The nesting is pipeline name, then member or account id, then application category, leading
     * to the set of configured values. Inner maps are changed in place, so writers call put or
     * notifyUpdate afterwards to publish the change through the cache.
     */
    private CacheMap<String, ConcurrentHashMap<Long, Map<Integer, Set<String>>>> userMessageConfigs = cacheFactory
            .createMap("userMessageConfigs");

    /**
     * Maps an account id to markers of the form pipelineName-1, meaning members may set their own,
     * or pipelineName-0, meaning they may not. The markers are written by saveMessageSetting.
     */
    private CacheMap<Long, HashSet<String>> messageSettingConfigs = cacheFactory
            .createMap("messageSettingConfig");

    private MessagePipelineManager messagePipelineManager;

    private UserMessageFilterConfigDao userMessageFilterConfigDao;

    private UserMessageFilter extendedSystemMessageFilter;

    private ExtendedMessageSystemManager extendedMessageSystemManager;

    private OrgManager orgManager;

    private ConfigManager configManager;

    /**
     * Keys are parsed with Integer.valueOf, so a non-numeric key throws. Entries are merged into
     * the existing map.
     */
    public void setMessageCategroyConfig(Map<String, UserMessageFilterConfig> messageCategroyConfig) {
        Set<Map.Entry<String, UserMessageFilterConfig>> enities = messageCategroyConfig.entrySet();
        for (Map.Entry<String, UserMessageFilterConfig> entry : enities) {
            this.messageCategroyConfig.put(Integer.valueOf(entry.getKey()), entry.getValue());
        }
    }

    public void setMessagePipelineManager(MessagePipelineManager messagePipelineManager) {
        this.messagePipelineManager = messagePipelineManager;
    }

    public void setUserMessageFilterConfigDao(UserMessageFilterConfigDao userMessageFilterConfigDao) {
        this.userMessageFilterConfigDao = userMessageFilterConfigDao;
    }

    public void setExtendedSystemMessageFilter(UserMessageFilter extendedSystemMessageFilter) {
        this.extendedSystemMessageFilter = extendedSystemMessageFilter;
    }

    public void setExtendedMessageSystemManager(ExtendedMessageSystemManager extendedMessageSystemManager) {
        this.extendedMessageSystemManager = extendedMessageSystemManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public void initialize() {
        // The filters are filled before the cache check, so they are available even when cache
        // data filling is skipped.
        fillUserMessageFilter();

        if(!CacheFactory.isSkipFillData()) {
            List<UserMessageConfig> all = userMessageFilterConfigDao.getAll();
            // The cache is cleared first so that rows no longer in storage do not survive a
            // reload.
            userMessageConfigs.clear();
            for (UserMessageConfig config : all) {
                Set<String> configValue = split(config.getConfigValue());

                ConcurrentHashMap<Long, Map<Integer, Set<String>>> configType = userMessageConfigs.get(config
                        .getPipelineName());
                if (configType == null) {
                    configType = new ConcurrentHashMap<Long, Map<Integer, Set<String>>>();
                }

                // Rows with the same pipeline, member and category overwrite one another, and the
                // last row read wins.
                Map<Integer, Set<String>> member = configType.get(config.getMemberId());
                if (member == null) {
                    member = new HashMap<Integer, Set<String>>();
                    member.put(config.getApplicationCategory(), configValue);
                    configType.put(config.getMemberId(), member);
                } else {
                    member.put(config.getApplicationCategory(), configValue);
                }

                // The map is put back on every row so that a newly created pipeline map reaches
                // the cache.
                userMessageConfigs.put(config.getPipelineName(), configType);
            }

            // Each account's message_setting items become markers in messageSettingConfigs through
            // saveMessageSetting.
            List<ConfigItem> messageSettingItemsTemp = configManager.listAllAccountConfigByCategory("message_setting");
            if (!Strings.isEmpty(messageSettingItemsTemp)) {
                for (ConfigItem c : messageSettingItemsTemp) {
                    saveMessageSetting(c);
                }
            }
        }
    }

    /**
     * 初始化生成UserMessageFilter
     */
    @RefreshInterfacesAfterUpdate(inface = UserMessageFilter.class)
    public void fillUserMessageFilter() {
        // If two filters report the same category id, only the one iterated last is kept.
        for (Map.Entry<String, UserMessageFilter> entry : AppContext.getBeansOfType(UserMessageFilter.class).entrySet()) {
            messageFilterMap.put(entry.getValue().getAppCategoryId(), entry.getValue());
        }
    }

    @Override
    public Map<Integer, UserMessageFilterConfig> getMessageCategroyConfig() {
        return messageCategroyConfig;
    }

    /**
     * 根据用户id和消息类型返回用户对该类消息的配置信息，用户未设置时返回其所在单位的配置
     * 
     * @param memberId
     * @param type
     * @return 返回结构： map<应用类型, 配置值>
     */
    @Override
    public Map<Integer, Set<String>> getUserMessageConfig(long memberId, String type) {
        // Returns null when the pipeline has no settings at all. If the member has no entry, the
        // entry stored under the member's account id is returned instead. An unknown member, or a
        // BusinessException from the lookup (which is logged), gives null.
        Map<Long, Map<Integer, Set<String>>> map = userMessageConfigs.get(type);
        if (map == null) {
            return null;
        }
        Map<Integer, Set<String>> m = map.get(memberId);
        if (m == null) {
            try {
                V3xOrgMember member = orgManager.getMemberById(memberId);
                if (member == null) {
                    return m;
                }
                return map.get(member.getOrgAccountId());
            } catch (BusinessException e) {
                log.error("", e);
            }
        }
        return m;
    }

    /**
     * 保存某个人的消息设置，type是消息管道名称
     * 
     * @param memberId
     * @param type
     *            , UserMessageFilter.getPipelineName()
     * @param config
     */
    @Override
    public void saveUserMessageConfig(long memberId, String type, Map<Integer, Set<String>> config) {
        ConcurrentHashMap<Long, Map<Integer, Set<String>>> configType = userMessageConfigs.get(type);
        if (configType == null) {
            configType = new ConcurrentHashMap<Long, Map<Integer, Set<String>>>();
            userMessageConfigs.put(type, configType);
        }

        // The member's stored rows for this pipeline are deleted first, and then one row per
        // category is saved below, replacing the earlier rows.
        userMessageFilterConfigDao.delete(new Object[][] { { "memberId", memberId }, { "pipelineName", type } });

        // An existing cache map is cleared and refilled rather than replaced.
        Map<Integer, Set<String>> member = configType.get(memberId);
        if (member == null) {
            member = new HashMap<Integer, Set<String>>();
            userMessageConfigs.get(type).put(memberId, member);
        } else {
            member.clear();
        }

        // Every known category (configured, filtered or from an extended system) that is missing
        // from config is added with an empty set, which changes the caller's map. Example: config
        // {1=[a,b]} with known categories 1 and 2 saves rows (1, "a,b") and (2, ""). Category 2
        // then counts as set to nothing rather than unset.
        Set<Integer> applicationKeys = new HashSet<Integer>();
        applicationKeys.addAll(messageCategroyConfig.keySet());
        applicationKeys.addAll(messageFilterMap.keySet());

        List<ExtendedMessageSystem> extendedMessageSystemList = extendedMessageSystemManager.getAllExtendedSystem();
        for (ExtendedMessageSystem extendedMessageSystem : extendedMessageSystemList) {
            applicationKeys.add(extendedMessageSystem.getApplicationCategory());
        }

        for (Integer key : applicationKeys) {
            if (!config.containsKey(key)) {
                config.put(key, new HashSet<String>());
            }
        }

        Set<Map.Entry<Integer, Set<String>>> enities = config.entrySet();
        for (Map.Entry<Integer, Set<String>> entry : enities) {
            UserMessageConfig c = new UserMessageConfig();
            c.setIdIfNew();
            c.setPipelineName(type);

            c.setApplicationCategory(entry.getKey().intValue());
            String congifValue = "";
            Set<String> congifValues = entry.getValue();
            // A null set is saved as an empty string and cached as an empty set.
            if (congifValues == null) {
                congifValues = new HashSet<String>();
            } else {
                congifValue = StringUtils.join(congifValues, ",");
            }
            c.setConfigValue(congifValue);
            c.setMemberId(memberId);
            userMessageFilterConfigDao.save(c);

            member.put(entry.getKey(), congifValues);
        }

        // The member map was changed in place, so the cache is told that this pipeline's entry was
        // updated.
        userMessageConfigs.notifyUpdate(type);

    }

    /**
     * 按单位保存消息设置
     * 
     * @param c
     */
    @Override
    public void saveMessageSetting(ConfigItem c) {
        // Starts from the account's cached marker set, or an empty set if there is none, and puts
        // the result back into the cache at the end.
        HashSet<String> set = messageSettingConfigs.get(c.getOrgAccountId());
        if(set == null) {
            set = new HashSet<String>();
        }
        String v = c.getConfigItem();
        // Strips the _custom_enable suffix, so the item pipe_custom_enable gives the pipeline name
        // pipe. An item shorter than the suffix throws StringIndexOutOfBoundsException.
        String piplineName = v.substring(0, v.length()-"_custom_enable".length());
        //如果修改了，先清除
        set.remove(piplineName + "-" + 0);
        // Both markers are removed so that each pipeline keeps only one after a change.
        set.remove(piplineName + "-" + 1);
        //-1表示允许个人设置，-0表示不允许个人设置
        if(Boolean.valueOf(c.getConfigValue())){
            set.add(piplineName + "-" + 1);
        }else{
            set.add(piplineName + "-" + 0);
        }
        
        messageSettingConfigs.put(c.getOrgAccountId(), set);
    }

    @Override
    public UserMessageFilter getUserMessageFilter(int applicationCategory) {
        // The filter lookup uses the mapped category, but the extended-system check below uses the
        // original category. Returns null when neither matches.
        UserMessageFilter userMessageFilter = messageFilterMap.get(getTrueApplicationCategory(applicationCategory));
        if (userMessageFilter != null) {
            return userMessageFilter;
        } else {
            if (extendedMessageSystemManager.isExtendedMessageSystem(applicationCategory)) {
                return extendedSystemMessageFilter;
            } else {
                return null;
            }

        }

    }

    /**
     * Blank input gives an empty set. Otherwise "a,,a,b" gives {"a", "", "b"}, because empty parts
     * between commas are kept and duplicates collapse.
     */
    private static Set<String> split(String p) {
        Set<String> configValue = new HashSet<String>();
        if (Strings.isNotBlank(p)) {
            String[] _configValue1 = p.split(",");
            if (_configValue1 != null) {
                for (String c : _configValue1) {
                    configValue.add(c);
                }
            }
        }
        return configValue;
    }

    @Override
    @SuppressWarnings("all")
    public Map<String, Set<String>> getUserMessageConfig(long memberId, long accountId, int applicationCategory) {
        // 先取接收人设置，未设置或单位不允许个人设置时取单位设置
        int category = getTrueApplicationCategory(applicationCategory);

        Map<String, Set<String>> result = new HashMap<String, Set<String>>();

        // This is null when the account has no marker set, and then every pipeline allows personal
        // settings.
        Set<String> messageSettingPipelines = messageSettingConfigs.get(accountId);

        List<String> types = messagePipelineManager.getAllMessagePipelineName();
        for (String type : types) {
            Set<String> items = null;
            boolean isallow = true;
            // type + '-' + 0 builds the same text as the markers from saveMessageSetting. Example:
            // the marker mail-0 makes pipeline mail use the account's settings even if the member
            // has their own. With no marker or with mail-1, the member's settings are used, and
            // the account's only when the member's lookup returns null.
            if(messageSettingPipelines !=null && messageSettingPipelines.contains(type + '-' + 0)){
                 isallow = false;
            }
            if (isallow){
                 items = getItems(type, memberId, category);
            }
            if (!isallow || items == null) {
                items = getItems(type, accountId, category);
            }
            // Pipelines that have neither member nor account settings are left out of the result.
            if (items != null) {
                result.put(type, items);
            }
        }
        return result;
    }

    /**
     * 获得消息设置的管道的消息发送设置
     * 
     * @param type
     */
    private Set<String> getItems(String type, long memberId, int applicationCategory) {
        // Returns null when any level is missing. An empty set instead means settings were saved
        // with nothing selected, and the caller falls back to the account only on null.
        Map<Long, Map<Integer, Set<String>>> m = userMessageConfigs.get(type);
        if (m != null) {
            Map<Integer, Set<String>> m2 = m.get(memberId);
            if (m2 != null) {
                return m2.get(applicationCategory);
            }
        }
        return null;
    }

    /**
     * The key and the value are both parsed as integers, so a non-numeric string throws
     * NumberFormatException.
     */
    public void setApplicationCategoryMap(Map<String, String> m) {
        Set<Map.Entry<String, String>> enities = m.entrySet();
        for (Map.Entry<String, String> entry : enities) {
            applicationCategoryMaps.put(Integer.valueOf(entry.getKey()), new Integer(entry.getValue()));
        }
    }

    /**
     * 将原应用类型映射为配置中的应用类型，无映射时返回原值
     * 
     * @param originalApplicationCategory
     * @return
     */
    private int getTrueApplicationCategory(int originalApplicationCategory) {
        // Example: with the mapping {5=1}, category 5 gives 1, and category 7, which has no
        // mapping, gives 7.
        Integer c = applicationCategoryMaps.get(originalApplicationCategory);
        if (c != null) {
            return c;
        }
        return originalApplicationCategory;
    }

}
