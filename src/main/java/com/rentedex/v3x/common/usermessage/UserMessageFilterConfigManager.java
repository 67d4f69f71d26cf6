/*
 * Contract for per-category filter settings and per-user message choices. It exposes the category
 * config map, saves and reads a user's choices keyed by pipeline name or by application category,
 * and looks up the filter for a category.
 */
package com.rentedex.v3x.common.usermessage;

import java.util.Map;
import java.util.Set;

public interface UserMessageFilterConfigManager {
    
    /**
     * 获取所有的消息应用类型对应的钩子类
     */
    public Map<Integer, UserMessageFilterConfig> getMessageCategroyConfig();
    
    public void saveUserMessageConfig(long memberId, String type, Map<Integer, Set<String>> userMessageConfig);
    
    public Map<Integer, Set<String>> getUserMessageConfig(long userId, String type);
    
    public Map<String, Set<String>> getUserMessageConfig(long userId, int applicationCategory);
    
    public UserMessageFilter getUserMessageFilter(int applicationCategory);

}
