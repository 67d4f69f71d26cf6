/*
 * Decides whether a report message passes the user's message settings: with no settings it uses
 * the pipeline's default, an "ALL" item sends everything, and otherwise the first extra argument,
 * turned into a string, must match a configured item. It also gives the application category it
 * serves.
 */
package com.rentedex.ctp.common.usermessage.filter;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplVreport implements UserMessageFilter {

	private static String SchStatsMsg = "1";
	private static String ReplyMsg = "2";

	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCategory,
			Set<String> configItems, Object... args) {
		boolean doFilterMessage = true;
		if (configItems == null) { // 未配置过消息管理，使用默认
			doFilterMessage = pipeline.isDefaultSend();
		} else {
			if (configItems.contains("ALL")) { // 全面发送消息
				doFilterMessage = true;
			} else {
				// Settings exist but no key was passed, so nothing is sent.
				if (args == null || args.length == 0) {
					doFilterMessage = false;
				} else {
					String filterKey = String.valueOf(args[0]);
					doFilterMessage = configItems.contains(filterKey);
				}
			}
		}
		return doFilterMessage;
	}

	@Override
	public Integer getAppCategoryId() {
		return ApplicationCategoryEnum.vreport.key();
	}

}
