/*
 * Calendar filter driven by config only. A null set returns the pipeline's default-send flag. Any
 * other set gives true only if it contains "ALL", so an empty set gives false.
 */
package com.rentedex.v3x.common.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * 日程拦截器
 *  
 *
 */
public class UserMessageFilterImplCalendar implements UserMessageFilter {
	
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
