package com.rentedex.v3x.common.usermessage;

import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * 实现对于发送的消息是否被过滤
 */
public interface UserMessageFilter {
  
    /**
     * 是否消息只被过滤,如果不过滤则发送
     * @param pipeline 消息通道
     * @param messageCategory 应用类型
     * @param configItems
     * @param args
     * @return false为过滤, true为发送
     */
    public boolean doFilter(MessagePipeline pipeline, int messageCategory, Set<String> configItems, Object... args);

    /**
     * 过滤器所属的应用类型：单独声明为bean的过滤器按它找到；在消息设置里按应用类型配置的过滤器为null
     */
    public default Integer getAppCategoryId() {
        return null;
    }
    
}
