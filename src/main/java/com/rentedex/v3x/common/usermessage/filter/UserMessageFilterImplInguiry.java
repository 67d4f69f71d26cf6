/*
 * Survey filter. A null config defers to the pipeline default, and "ALL" gives true even without
 * args. Otherwise the first argument's string form must be in the set.
 */
package com.rentedex.v3x.common.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * 信息调查拦截器
 *  
 *
 */
public class UserMessageFilterImplInguiry implements UserMessageFilter {
	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCategory,
			Set<String> configItems, Object... args) {
		
		//configItems为null说明是默认配置
		if(configItems==null){
			return pipeline.isDefaultSend();
		}
		
		if(configItems.contains("ALL")){
			return true;
		}
		
		if(args==null||args.length==0){
			// Without an argument, a config that lists specific items has nothing to match, so the
			// result is false.
			return false;
		}
		
		return configItems.contains(String.valueOf(args[0]));
	}
}
