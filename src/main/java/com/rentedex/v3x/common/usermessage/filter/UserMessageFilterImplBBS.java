/*
 * Forum filter. A null config uses the pipeline default, and "ALL" gives true whatever the args.
 * Otherwise the first argument's string form must be in the set.
 */
package com.rentedex.v3x.common.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * 论坛拦截器
 *  
 *
 */
public class UserMessageFilterImplBBS implements UserMessageFilter {
	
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
		
        //参数是否存在
		if(args==null||args.length==0){
			return false;
		}
		
        //论坛板块名称。
		return configItems.contains(String.valueOf(args[0]));
	}
}
