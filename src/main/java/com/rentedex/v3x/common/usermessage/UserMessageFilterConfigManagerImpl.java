/*
 * Keeps per-user message choices in a cache shaped pipeline name → member id → application
 * category → set of item strings. The cache is filled from the DAO through the loader installed in
 * init and rewritten by saveUserMessageConfig. Category configs come from the injected
 * string-keyed map, and init adds any UserMessageFilter bean whose category is not yet configured.
 * Category ids go through applicationCategoryMaps before lookups in getUserMessageFilter and the
 * category-based getUserMessageConfig, but not when saving or in the pipeline-based read.
 */
package com.rentedex.v3x.common.usermessage;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheMap;
import com.rentedex.v3x.common.cache.loader.AbstractMapDataLoader;
import com.rentedex.v3x.common.usermessage.config.UserMessageFilterConfigDao;
import com.rentedex.v3x.common.usermessage.domain.UserMessageConfig;
import com.rentedex.v3x.common.usermessage.extended.ExtendedMessageSystemManager;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipelineManager;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class UserMessageFilterConfigManagerImpl implements UserMessageFilterConfigManager {

    /**
     * Maps an incoming application category to the one whose config and saved choices are used; a
     * category not present here is used as it is.
     */
    private Map<Integer, Integer> applicationCategoryMaps = new HashMap<Integer, Integer>();

    /**
     * Category id → config; getUserMessageFilter reads it, and its keys tell saveUserMessageConfig
     * which categories get a saved row.
     */
    private Map<Integer, UserMessageFilterConfig> messageCategroyConfig = new HashMap<Integer, UserMessageFilterConfig>();

    private UserMessageFilter extendedSystemMessageFilter;

    /**
     * Keys are parsed with new Integer, so a non-numeric key throws NumberFormatException; entries
     * are added to the current map rather than replacing it.
     */
    public void setMessageCategroyConfig(Map<String, UserMessageFilterConfig> messageCategroyConfig) {
        Set<Map.Entry<String, UserMessageFilterConfig>> enities = messageCategroyConfig.entrySet();
        for(Map.Entry<String, UserMessageFilterConfig> entry : enities) {
            this.messageCategroyConfig.put(new Integer(entry.getKey()), entry.getValue());
        }
    }

    /**
     * saveUserMessageConfig puts a fresh copy of the per-pipeline map back rather than changing
     * the cached one in place.
     */
    private CacheMap<String, HashMap<Long, HashMap<Integer, Set<String>>>> userMessageConfigs;

    private MessagePipelineManager messagePipelineManager;

    private UserMessageFilterConfigDao userMessageFilterConfigDao;

    private ExtendedMessageSystemManager extendedMessageSystemManager;

    public void setMessagePipelineManager(MessagePipelineManager messagePipelineManager) {
        this.messagePipelineManager = messagePipelineManager;
    }

    public void setUserMessageFilterConfigDao(UserMessageFilterConfigDao userMessageFilterConfigDao) {
        this.userMessageFilterConfigDao = userMessageFilterConfigDao;
    }

    public void setExtendedMessageSystemManager(ExtendedMessageSystemManager extendedMessageSystemManager) {
        this.extendedMessageSystemManager = extendedMessageSystemManager;
    }

    public void setExtendedSystemMessageFilter(UserMessageFilter extendedSystemMessageFilter) {
        this.extendedSystemMessageFilter = extendedSystemMessageFilter;
    }

    public void init() {
        CacheAccessable cacheFactory = CacheFactory.getInstance(UserMessageFilterConfigManager.class);

        userMessageConfigs = cacheFactory.createMap("userMessageConfigs");

        // The loader rebuilds the whole structure from every DAO row; each row's value string
        // becomes a set, and a later row with the same pipeline, member and category replaces an
        // earlier one.
        userMessageConfigs.setDataLoader(new AbstractMapDataLoader<String, HashMap<Long, HashMap<Integer, Set<String>>>>(
                userMessageConfigs) {
            @Override
            protected Map<String, HashMap<Long, HashMap<Integer, Set<String>>>> loadLocal() {
                Map<String, HashMap<Long, HashMap<Integer, Set<String>>>> caMap = new HashMap<String, HashMap<Long, HashMap<Integer, Set<String>>>>();
                List<UserMessageConfig> all = userMessageFilterConfigDao.getAll();

                for (UserMessageConfig config : all) {
                    Set<String> configValue = split(config.getConfigValue());

                    HashMap<Long, HashMap<Integer, Set<String>>> configType = caMap.get(config.getPipelineName());
                    if (configType == null) {
                        configType = new HashMap<Long, HashMap<Integer, Set<String>>>();
                        caMap.put(config.getPipelineName(), configType);
                    }

                    HashMap<Integer, Set<String>> member = configType.get(config.getMemberId());
                    if (member == null) {
                        member = new HashMap<Integer, Set<String>>();
                        member.put(config.getApplicationCategory(), configValue);
                        configType.put(config.getMemberId(), member);
                    } else {
                        member.put(config.getApplicationCategory(), configValue);
                    }
                }

                return caMap;
            }

            // The single-key load still reads every row, keeps one pipeline's map, and gives null
            // when no row has that pipeline name.
            @Override
            protected HashMap<Long, HashMap<Integer, Set<String>>> loadLocal(String k) {
                return this.loadLocal().get(k);
            }
        });

        // Asks the cache to load through the loader just installed, which is why the loader is set
        // first.
        userMessageConfigs.reload();

        // Filters declared as beans of their own are found by type, under the category they name.
        for (UserMessageFilter filter : AppContext.getBeansOfType(UserMessageFilter.class).values()) {
            Integer category = filter.getAppCategoryId();
            // Skipping categories already present keeps an injected config ahead of a bean for the
            // same category; among beans naming one category, the first one iterated wins.
            if (category != null && !messageCategroyConfig.containsKey(category)) {
                UserMessageFilterConfig config = new UserMessageFilterConfig();
                config.setUserMessageFilter(filter);
                messageCategroyConfig.put(category, config);
            }
        }
    }

    public Map<Integer, UserMessageFilterConfig> getMessageCategroyConfig() {
        return messageCategroyConfig;
    }

    /**
     * Gives null when the pipeline or the member has no saved choices; the category keys are
     * returned as stored, with no remapping.
     */
    public Map<Integer, Set<String>> getUserMessageConfig(long memberId, String type) {
        HashMap<Long, HashMap<Integer, Set<String>>> map = userMessageConfigs.get(type);

        if (map == null) {
            return null;
        }

        return map.get(memberId);
    }

    /**
     * Synchronized so two saves for the same pipeline don't both copy the old map and drop each
     * other's member entry at the put below.
     */
    public synchronized void saveUserMessageConfig(long memberId, String type, Map<Integer, Set<String>> config) {
        HashMap<Long, HashMap<Integer, Set<String>>> configType = userMessageConfigs.get(type);
        if (configType == null) {
            configType = new HashMap<Long, HashMap<Integer, Set<String>>>();
        } else {
            // Copying the pipeline map lets readers holding the cached one keep an unchanged view
            // until the copy is put back.
            configType = new HashMap<Long, HashMap<Integer, Set<String>>>(configType);
        }

        HashMap<Integer, Set<String>> member = configType.get(memberId);
        if (member == null) {
            member = new HashMap<Integer, Set<String>>();
            configType.put(memberId, member);
        } else {
            // For a member already cached, its stored rows for this pipeline are deleted first, so
            // the saves below replace them instead of adding to them. In both branches the member
            // gets a new, empty category map.
            userMessageFilterConfigDao.delete(new Object[][] { { "memberId", memberId }, { "pipelineName", type } });
            member = new HashMap<Integer, Set<String>>();
            configType.put(memberId, member);
        }

        // Every configured category missing from the caller's map is added with an empty set, so a
        // row is saved for each one; this writes into the caller's map, which must therefore
        // accept puts.
        Set<Integer> applicationKeys = messageCategroyConfig.keySet();
        for(Integer key : applicationKeys) {
            if(!config.containsKey(key)) {
                config.put(key, new HashSet<String>());
            }
        }
        
        Set<Map.Entry<Integer, Set<String>>> enities = config.entrySet();
        for (Map.Entry<Integer, Set<String>> entry : enities) {
            UserMessageConfig c = new UserMessageConfig();
            c.setIdIfNew();
            c.setPipelineName(type);
            c.setApplicationCategory(entry.getKey());

            // A null set is saved as an empty string and cached as an empty set; otherwise the
            // items are joined with commas, e.g. {a, b} is saved as "a,b" or "b,a", which split
            // turns back into the same set.
            String congifValue = "";
            Set<String> congifValues = entry.getValue();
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

        // The rebuilt copy replaces the cached entry for this pipeline, and notifyUpdate is then
        // called with the same key.
        userMessageConfigs.put(type, configType);

        userMessageConfigs.notifyUpdate(type);
    }

    /**
     * The remapped category picks the config; only when none exists is the raw category checked
     * against the extended message system, whose filter is then returned, otherwise null.
     */
    public UserMessageFilter getUserMessageFilter(int applicationCategory) {
        UserMessageFilterConfig c = messageCategroyConfig.get(getTrueApplicationCategory(applicationCategory));

        if (c != null) {
            return c.getUserMessageFilter();
        }

        if (extendedMessageSystemManager.isExtendedMessageSystem(applicationCategory)) {
            return extendedSystemMessageFilter;
        }

        return null;
    }

    /**
     * Input that Strings.isNotBlank rejects gives an empty set; duplicates collapse and items are
     * not trimmed, so "a, b" yields "a" and " b".
     */
    private static Set<String> split(String value) {
        Set<String> configValue = new HashSet<String>();

        if (Strings.isNotBlank(value)) {
            String[] _configValue1 = value.split(",");
            if (_configValue1 != null) {
                for (String c : _configValue1) {
                    configValue.add(c);
                }
            }
        }
        return configValue;
    }

    //获取用户消息配置
    public Map<String, Set<String>> getUserMessageConfig(long memberId, int applicationCategory) {
        // Remapped first, so with a mapping 5→1 a request for category 5 reads the choices stored
        // under 1.
        applicationCategory = getTrueApplicationCategory(applicationCategory);

        Map<String, Set<String>> result = new HashMap<String, Set<String>>();

        // Every pipeline name gets a key, holding null where the member has no choices for it.
        List<String> types = messagePipelineManager.getAllMessagePipelineName();
        for (String type : types) {
            Set<String> items = getItems(type, memberId, applicationCategory);
            result.put(type, items);
        }

        return result;
    }

    private Set<String> getItems(String type, long memberId, int applicationCategory) {
        HashMap<Long, HashMap<Integer, Set<String>>> m = userMessageConfigs.get(type);
        if (m != null) {
            Map<Integer, Set<String>> m2 = m.get(memberId);
            if (m2 != null) {
                return m2.get(applicationCategory);
            }
        }

        return null;
    }

    /**
     * Both key and value are parsed as integers; as with the category config setter, a non-numeric
     * entry throws and entries accumulate.
     */
    public void setApplicationCategoryMap(Map<String, String> m) {
        Set<Map.Entry<String, String>> enities = m.entrySet();
        for (Map.Entry<String, String> entry : enities) {
            applicationCategoryMaps.put(new Integer(entry.getKey()), new Integer(entry.getValue()));
        }
    }

    private int getTrueApplicationCategory(int originalApplicationCategory) {
        Integer c = applicationCategoryMaps.get(originalApplicationCategory);
        if (c != null) {
            return c.intValue();
        }

        return originalApplicationCategory;
    }

}
