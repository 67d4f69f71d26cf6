/*
 * Collaboration filter. A null config or null args use the pipeline default. If present,
 * "onlyImportant" takes precedence over "ALL" and checks whether the first argument exceeds 1.
 */
package com.rentedex.v3x.common.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * 自定义拦截器实现
 */
public class UserMessageFilterImplCollaboration implements UserMessageFilter {
	
	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCategory, Set<String> configItems, Object... args) {
		if(configItems==null || args==null){
			return pipeline.isDefaultSend();
		}else{
			if(configItems.contains("onlyImportant")){
				try {
					// A value of 2 or more gives true, and 1 or less gives false. Empty args give
					// false. A null or non-Integer first argument throws, and the catch turns that
					// into false.
					return args.length>0&&((Integer)args[0]).intValue()>1;
				}catch(Exception e){
					return false;
				}
			}else{
				return configItems.contains("ALL");
			}
		}
	}
}
