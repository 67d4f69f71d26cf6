/*
 * Information-report filter. A null config uses the pipeline default. When the gov-only flag is
 * false or the govInfoPlugin is absent, any non-null config gives true. Otherwise "ALL" or the
 * message category's string must be in the set.
 */
package com.rentedex.v3x.common.usermessage.filter;

import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * 信息报送拦截器
 *  
 *
 */
public class UserMessageFilterImplInfo implements UserMessageFilter{
	
	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCategory,
			Set<String> configItems, Object... args) {

		//configItems为null说明是默认配置
		if(configItems==null){
			return pipeline.isDefaultSend();
		}
		
		// The flag's value must be a Boolean, because of the cast and unboxing. The plugin test
		// only runs when the flag is true.
		boolean isGovEdoc = (Boolean) SysFlag.is_gov_only.getFlag() && SystemEnvironment.hasPlugin("govInfoPlugin");
		
		if(!isGovEdoc) {
		    //非政务版忽略该设置
		    return true;
		}
		
		return configItems.contains("ALL") || configItems.contains(String.valueOf(messageCategory));
	}
}
