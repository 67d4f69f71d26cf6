/*
 * Decides whether a Show message is sent. With no configured items the pipeline default decides,
 * "ALL" sends everything, and missing arguments block the message. Four fixed Show keys are always
 * sent once items exist. Any other key must appear among the configured items.
 */
package com.rentedex.ctp.common.usermessage.filter;

import com.rentedex.apps.show.enums.ShowMessageFilterKey;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplShow implements UserMessageFilter {
	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCategory, Set<String> configItems, Object... args) {
		boolean doFilterMessage = true;
		if(configItems == null){
			doFilterMessage =  pipeline.isDefaultSend();
		}else{
			if(configItems.contains("ALL")){
				doFilterMessage = true;
			}else{
				if(args == null || args.length == 0){
					doFilterMessage =  false;
				}else{
					String filterKey = String.valueOf(args[0]);
					// These four keys pass whatever the user configured, as long as some
					// configuration exists.
					if(ShowMessageFilterKey.showpost_new_atme.getKeyString().equals(filterKey)
							|| ShowMessageFilterKey.showbar_handover.getKeyString().equals(filterKey)
							|| ShowMessageFilterKey.showpsot_transfer.getKeyString().equals(filterKey)
							|| ShowMessageFilterKey.showpost_replay_atme.getKeyString().equals(filterKey)
							){
						doFilterMessage = true;
					}else{
						// Returns at once with the membership result instead of going through
						// doFilterMessage; the outcome is the same.
						return configItems.contains(filterKey);
					}
				}
			}
		}
		return doFilterMessage;
	}

	@Override
	public Integer getAppCategoryId() {
		return ApplicationCategoryEnum.show.key();
	}
}
