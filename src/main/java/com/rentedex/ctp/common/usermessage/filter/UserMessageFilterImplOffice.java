/*
 * Filters messages of the office application category. A null item set defers to the pipeline
 * default, "ALL" passes whatever the arguments, and otherwise the first argument's string form
 * must be configured.
 */
package com.rentedex.ctp.common.usermessage.filter;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplOffice implements UserMessageFilter{

	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCategory, Set<String> configItems, Object... args) {
		if(configItems == null){
			return pipeline.isDefaultSend();
		}else{
			if(configItems.contains("ALL")){
				return true;
			}else{
                // This is reached only when "ALL" is absent, and missing arguments reject rather
                // than falling back to the default.
                if(args == null || args.length == 0){
                    return false;
                }
				return configItems.contains(String.valueOf(args[0]));
			}
		}
	}

	@Override
	public Integer getAppCategoryId() {
		return ApplicationCategoryEnum.office.key();
	}

}
