/*
 * Filters workflow-analysis messages against the user's message settings, using the pipeline's
 * default when none exist and the first extra argument as the key to match.
 */
package com.rentedex.ctp.common.usermessage.filter;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplWfanalysis implements UserMessageFilter {

	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCategory,
			Set<String> configItems, Object... args) {
	    boolean canDo = true;
        if(configItems == null){//未配置过消息管理，使用默认
            canDo = pipeline.isDefaultSend();
        }else{
            // An empty set blocks sending, and "ALL" is checked only once a key argument exists,
            // so "ALL" with no arguments still gives false.
            if(configItems.isEmpty()){
                canDo = false;
            }else if((args==null || args.length == 0)){//如果要发送的msgId为空，	不发送消息
                canDo = false;
            }else {
                if(configItems.contains("ALL"))canDo = true;//全面发送消息
                else canDo = configItems.contains(String.valueOf(args[0]));//其它发送特定消息
            }
        }
        return canDo;
	}

	@Override
	public Integer getAppCategoryId() {
		return ApplicationCategoryEnum.wfanalysis.getKey();
	}
}
