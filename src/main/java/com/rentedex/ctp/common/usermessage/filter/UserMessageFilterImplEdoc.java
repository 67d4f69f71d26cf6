/*
 * Filters messages of the edoc application category. A non-null item set accepts when it holds the
 * first argument's string form or "ALL", and a null set or missing arguments defer to the pipeline
 * default.
 */
package com.rentedex.ctp.common.usermessage.filter;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplEdoc implements UserMessageFilter{

	@Override
	public boolean doFilter(MessagePipeline pipelineName, int messageCategory, Set<String> configItems, Object... args) {
		// An empty non-null set gets past this check and rejects whenever arguments are present.
		if(configItems != null){
			if(args == null || args.length == 0){
				return pipelineName.isDefaultSend();
			}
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

	@Override
	public Integer getAppCategoryId() {
		return ApplicationCategoryEnum.edoc.key();
	}

}
