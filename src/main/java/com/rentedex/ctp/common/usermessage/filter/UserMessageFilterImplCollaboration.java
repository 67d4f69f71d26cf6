/*
 * Filters messages of app category 1 against configured items. An empty set rejects, a null set or
 * missing arguments fall back to the pipeline's default, and otherwise the first argument's string
 * form or "ALL" must be in the set.
 */
package com.rentedex.ctp.common.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplCollaboration implements UserMessageFilter{
	
	/* (non-Javadoc)
	 * @see com.rentedex.v3x.common.usermessage.UserMessageFilter#doFilter(com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline, int, java.util.Set, java.lang.Object[])
	 */
	@Override
	public boolean doFilter(MessagePipeline pipelineName, int messageCategory, Set<String> configItems, Object... args) {
		//如果传入的配置项不为空，并且存在配置项目，判断传入的消息分类是否在配置项目中
		if((null != configItems) && configItems.isEmpty()){
			return false;
		}
		if(configItems != null){
			if(args == null || args.length == 0){
				// Missing arguments do not reject here; with a non-empty set they defer to the
				// pipeline default.
				return pipelineName.isDefaultSend();
			}
			// The exact item is checked before "ALL". For example, args {3} pass with items {"3"}
			// or with items {"ALL"}.
			if(configItems.contains(String.valueOf(args[0]))){
				return true;
			}else{
				if(configItems.contains("ALL")){
					return true;
				}else{
					return false;
				}
			}
		}
		return pipelineName.isDefaultSend();
	}
	/* (non-Javadoc)
	 * @see com.rentedex.v3x.common.usermessage.UserMessageFilter#getAppCategoryId()
	 */
	@Override
	public Integer getAppCategoryId() {
		// A literal category id rather than an enum key.
		return 1;
	}
  
	
	
}
