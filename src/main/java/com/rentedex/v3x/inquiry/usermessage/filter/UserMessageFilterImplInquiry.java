/*
 * Decides whether an inquiry user message passes by checking an exclusion set against the first
 * log parameter, and reports a fixed application category of 10.
 */
package com.rentedex.v3x.inquiry.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplInquiry implements UserMessageFilter{
	
	/**
	 * The checks run in order. A null set defers to the pipeline default, and "ALL" passes
	 * everything. Otherwise String.valueOf(logParams[0]) must be in the set, so 42 passes only if
	 * the set holds "42". No parameters gives false.
	 */
	public boolean doFilter(MessagePipeline pipeline, int userMessageFilterType, Set<String> exclude, Object... logParams) {
		if (exclude == null) {
			return pipeline.isDefaultSend();
		} else if (exclude.contains("ALL")) {
			return true;
		} else if(logParams!=null && logParams.length!=0){
			return exclude.contains(String.valueOf(logParams[0]));
		} else {
			return false;
		}
	}

	public Integer getAppCategoryId() {
		return 10;
	}

}
