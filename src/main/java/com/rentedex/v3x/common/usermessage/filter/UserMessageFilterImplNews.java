/*
 * News filter keyed on the first argument. A null config uses the pipeline default, and an empty
 * set or missing args give false. Otherwise "ALL" or the argument's string form must appear.
 */
package com.rentedex.v3x.common.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * 新闻拦截器
 *  
 *
 */
public class UserMessageFilterImplNews implements UserMessageFilter {
	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCategory,
			Set<String> configItems, Object... args) {
		
		//configItems为null说明是默认配置
		if(configItems==null){
			return pipeline.isDefaultSend();
		}
		//全是关闭配置
		if(configItems.isEmpty()){
			return false;
		}
		
		//参数是否存在
		if(args==null||args.length==0){
			// This is checked before "ALL", so {"ALL"} with no argument still gives false.
			return false;
		}
		
		return configItems.contains("ALL") || configItems.contains(String.valueOf(args[0]));
	}
}
