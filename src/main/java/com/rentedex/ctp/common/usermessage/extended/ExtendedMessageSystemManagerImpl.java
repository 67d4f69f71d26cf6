/*
 * Gathers every ExtendedMessageSystem bean from the Spring context, keeps those whose plugin is
 * blank or installed in AppContext, sorts them and records their application categories for
 * lookup. setApplicationContext must run before init, because init reads the stored context. The
 * list and key set are filled only by init, so both stay empty if init never runs.
 * getAllExtendedSystem hands out the live list field itself.
 */
package com.rentedex.ctp.common.usermessage.extended;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * <b>系统扩展流转消息列表的获取实现类</b>
 *
 */
public class ExtendedMessageSystemManagerImpl implements ApplicationContextAware, ExtendedMessageSystemManager {
    private static final Log log = CtpLogFactory.getLog(ExtendedMessageSystemManagerImpl.class);

    /**
     * 系统扩展流转消息系统列表
     */
    public List<ExtendedMessageSystem> extendedMessageSystemList = new ArrayList<ExtendedMessageSystem>();

    /**
     * 可接受扩展流转消息的app列表
     */
    Set<Integer> extendedMessageSystemAppKeys = new HashSet<Integer>();

    /**
     * spring容器
     */
    private ApplicationContext applicationContext;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public void init() {
        Map<String, ExtendedMessageSystem> extendedMessageSystemMap = applicationContext.getBeansOfType(ExtendedMessageSystem.class);
        // With no beans found, init returns early and leaves the list and key set as they were.
        if (extendedMessageSystemMap == null || extendedMessageSystemMap.isEmpty())
            return;
        // A fresh list is built on each init, while the key set is the same instance and is never
        // cleared here.
        extendedMessageSystemList = new ArrayList<ExtendedMessageSystem>();
        Set<Map.Entry<String, ExtendedMessageSystem>> enities = extendedMessageSystemMap.entrySet();
        for (Map.Entry<String, ExtendedMessageSystem> entry : enities) {
            ExtendedMessageSystem e = entry.getValue();
            // A bean with a blank plugin is always kept; otherwise its plugin must be installed.
            // For example, a bean naming a plugin that AppContext lacks is left out of both the
            // list and the keys.
            if (e != null && (Strings.isBlank(e.getPlugin()) || AppContext.hasPlugin(e.getPlugin()))) {
                extendedMessageSystemList.add(e);
                extendedMessageSystemAppKeys.add(e.getApplicationCategory());
            }
        }
        // Uses the beans' natural ordering; for ExtendedMessageSystemImpl that is ascending
        // application category.
        Collections.sort(extendedMessageSystemList);
        // The map is non-empty by this point, so the message is logged even if every bean was
        // filtered out.
        if (extendedMessageSystemMap.size() > 0)
            log.info("加载扩展消息系统完成。");
    }

    @Override
    public List<ExtendedMessageSystem> getAllExtendedSystem() {
        return extendedMessageSystemList;
    }

    @Override
    public boolean isExtendedMessageSystem(Integer appKey) {
        // Checks only categories of beans accepted by init; a category that init never saw returns
        // false.
        return extendedMessageSystemAppKeys.contains(appKey);
    }

}
