/*
 * Decides whether a project message is sent from the configured items and the first argument. When
 * the items exist and an argument is given, a match on that argument or "ALL" sends the message;
 * otherwise the pipeline's default decides. messageCategory is not read.
 */
package com.rentedex.ctp.common.usermessage.filter;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * <b>项目管理常规消息（如项目发起）配置项【模板】的处理逻辑</b>
 *
 */
public class UserMessageFilterImplProjectManager implements UserMessageFilter{

	
	/**默认模板在个人消息配置项【模板】的处理逻辑判断*/
	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCategory,
			Set<String> configItems, Object... args) {
		//首先校验参数,如果没有获取到配置项，由实现DefaultSend确定
		if(configItems != null && args != null && args.length != 0){
			// "ALL" is consulted only when arguments exist. For example, items {"ALL"} with no
			// args return isDefaultSend rather than true, unlike the discussion and survey
			// filters.
			if(configItems.contains(String.valueOf(args[0])) || configItems.contains("ALL")){
				return true;
			}else{
				return false;
			}
		}else{
			return pipeline.isDefaultSend();
		}
	}
	
	@Override
	public Integer getAppCategoryId() {
		return ModuleType.project.getKey();
	}

}
