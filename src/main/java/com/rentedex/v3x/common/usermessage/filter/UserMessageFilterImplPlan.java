/*
 * Plan filter keyed on the first argument. A null config uses the pipeline default, and an empty
 * set gives false. Args must be present before "ALL" or the argument's string form can give true.
 */
package com.rentedex.v3x.common.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * 计划拦截器
 *  
 *
 */
public class UserMessageFilterImplPlan implements UserMessageFilter {
	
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
			// Because this comes before the "ALL" check, a config of {"ALL"} with no args returns
			// false. The forum and survey filters return true in that case.
			return false;
		}
		
		if(configItems.contains("ALL")){
			return true;
		}
		
		return configItems.contains(String.valueOf(args[0]));
	}

}
