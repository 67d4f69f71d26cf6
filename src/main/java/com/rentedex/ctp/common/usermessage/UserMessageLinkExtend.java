/*
 * A single instance, built eagerly, reads a classpath properties file in its constructor and keeps
 * only the entries whose keys start with message.link. in a map. A missing or unreadable file
 * leaves the map empty.
 */
package com.rentedex.ctp.common.usermessage;

import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;

/**
 * 读取conf/messageLinkExtend.properties中以message.link.开头的消息链接扩展配置
 *
 */
public class UserMessageLinkExtend{
    /**
     * This is declared before INSTANCE, so it is already set when the constructor runs and may
     * need to log a load failure.
     */
    private static final Log log = CtpLogFactory.getLog(UserMessageLinkExtend.class);
    private static final UserMessageLinkExtend INSTANCE = new UserMessageLinkExtend();
    private final static String FILENAME = "conf/messageLinkExtend.properties";
    /*
     * key以message.link.开头，value为配置的链接
     */
    private Map<String, String> message_link_extend = null;
    
    private UserMessageLinkExtend() {
        // The field is null when the constructor starts, so an empty map is created here before
        // init fills it.
        if(message_link_extend == null) {
            message_link_extend = new HashMap<String, String>();
        }
        init();
    }
    
    public static UserMessageLinkExtend getInstance() {
        return INSTANCE;
    }
    
    private void init() {
        Properties prop = loadFile();
        if(prop != null) {
            Set<Map.Entry<Object, Object>> entries = prop.entrySet();
            Iterator<Map.Entry<Object, Object>> iter = entries.iterator();
            while (iter.hasNext()) {
                Map.Entry<Object, Object> entry = iter.next();
                String key = String.valueOf(entry.getKey());
                // Matching keys are stored with their message.link. prefix intact, and other keys
                // are skipped.
                if(key.startsWith("message.link.")) {
                    message_link_extend.put(key, String.valueOf(entry.getValue()));
                }
            }
        }
    }
    
    /**
     * Returns the internal map itself, so changes made by one caller are seen by every other
     * caller.
     */
    public Map<String, String> getAll() {
        return message_link_extend;
    }
    
    private Properties loadFile() {
        Properties prop = null;
        try {
            prop = PropertiesUtil.getFromClasspath(FILENAME);
        } catch (Exception e) {
            // Load errors are logged and give null, which init treats as having no entries.
            log.error("", e);
        }
        return prop;
    }
}
