/*
 * Filters on the message category rather than args. A null config uses the pipeline default.
 * Otherwise the result is true for "ALL" or the category's decimal string, so category 12 matches
 * "12".
 */
package com.rentedex.v3x.common.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplEdoc implements UserMessageFilter{

	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCategory,
			Set<String> configItems, Object... args) {
		
		//configItems为null说明是默认配置
		if(configItems==null){
			return pipeline.isDefaultSend();
		}
		
		return configItems.contains("ALL") || configItems.contains(String.valueOf(messageCategory));
	}

	
}
