/*
 * Meeting filter that looks only at config. A null set returns the pipeline's default-send flag. A
 * non-null set gives true only if it contains "ALL".
 */
package com.rentedex.v3x.common.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * 会议拦截器
 *  
 *
 */
public class UserMessageFilterImplMeeting implements UserMessageFilter{

	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCategory,
			Set<String> configItems, Object... args) {
		
		//configItems为null说明是默认配置
		if(configItems==null){
			return pipeline.isDefaultSend();
		}
		
		return configItems.contains("ALL");
	}

	
}
