/*
 * Guestbook filter keyed on the first argument. Unlike the forum and survey filters, missing args
 * fall back to the pipeline default rather than giving false. Otherwise "ALL" or the argument's
 * string form gives true.
 */
package com.rentedex.v3x.common.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * 留言拦截器
 *  
 *
 */
public class UserMessageFilterImplGuestbook implements UserMessageFilter {
	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCategory,
			Set<String> configItems, Object... args) {
		
		//configItems为null说明是默认配置
		if(configItems==null||args==null||args.length==0){
			return pipeline.isDefaultSend();
		}
		
		if(configItems.contains("ALL")){
			return true;
		}
		
		return configItems.contains(String.valueOf(args[0]));
	}
}
