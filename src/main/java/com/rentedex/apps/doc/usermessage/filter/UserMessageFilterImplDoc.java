/*
 * Decides whether a user message goes out for the doc application: without a member set it follows
 * the pipeline's default-send flag, otherwise it sends only when the set holds the literal "ALL".
 */
package com.rentedex.apps.doc.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.util.Set;

public class UserMessageFilterImplDoc implements UserMessageFilter{

	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCatgory, Set<String> memberSet, Object... args) {
		if (memberSet == null) {
			return pipeline.isDefaultSend();
		}else{
			return memberSet.contains("ALL");
		}
	}

	@Override
	public Integer getAppCategoryId() {
		return ApplicationCategoryEnum.doc.key();
	}

}
