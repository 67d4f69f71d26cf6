/*
 * Decides extended-system messages from config alone. A null config returns the pipeline's
 * default-send flag. Otherwise the result is true only when the set holds "ALL".
 */
package com.rentedex.v3x.common.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImpl4ExtendedSystem implements UserMessageFilter{

	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCategory,
			Set<String> configItems, Object... args) {
		if(configItems==null){
			return pipeline.isDefaultSend();
		}else{
			return configItems.contains("ALL");
		}
	}
}
