/*
 * Filters messages of the info application category. With a non-null item set and at least one
 * argument, it passes when the first argument's string form or "ALL" is configured.
 */
package com.rentedex.ctp.common.usermessage.filter;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * <b>信息中心默认模板在个人消息配置项【模板】的处理逻辑</b>
 *
 */
public class UserMessageFilterImplInfo implements UserMessageFilter {

	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCategory, Set<String> configItems, Object... args) {
	    if(configItems != null && args != null && args.length > 0){
            if(configItems.contains(String.valueOf(args[0])) || configItems.contains("ALL")){
                return true;
            }else{
                return false;
            }
	    }
        // A null set, null arguments or an empty argument array all defer to the pipeline default.
        return pipeline.isDefaultSend();
	}

	@Override
	public Integer getAppCategoryId() {
		return ApplicationCategoryEnum.info.getKey();
	}

}
