/*
 * Lets a message of the calendar application category through only when the item set contains
 * "ALL". A null set defers to the pipeline's default send flag, and the arguments are never read.
 */
package com.rentedex.ctp.common.usermessage.filter;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplCalendar implements UserMessageFilter{

	@Override
	public boolean doFilter(MessagePipeline pipelines, int messageCateory, Set<String> configItems, Object... args) {
		if(configItems == null){
			return pipelines.isDefaultSend();
		}else{
			// There is no per-item match, so a set like {"5"} rejects.
			return configItems.contains("ALL");
		}
	}

	@Override
	public Integer getAppCategoryId() {
		return ApplicationCategoryEnum.calendar.getKey();
	}

}
