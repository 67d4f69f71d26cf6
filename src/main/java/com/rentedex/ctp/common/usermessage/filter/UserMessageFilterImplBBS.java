/*
 * Decides whether a message for app category 9 is sent. With no configured items the pipeline's
 * default decides, "ALL" sends everything, and otherwise the first argument's string form must be
 * one of the items. messageCategory is not read.
 */
package com.rentedex.ctp.common.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * <b>讨论默认模板在个人消息配置项【模板】的处理逻辑</b>
 *
 */
public class UserMessageFilterImplBBS implements UserMessageFilter {

	/**
	 * 讨论默认模板在个人消息配置项【模板】的处理逻辑判断
	 */
	@Override
	public boolean doFilter(MessagePipeline pipeline, int messageCategory, Set<String> configItems, Object... args) {
		// 首先校验参数,如果没有获取到配置项，由实现DefaultSend确定
		if (configItems == null) {
			return pipeline.isDefaultSend();
		} else {
			// 获取到配置选项为 ALL 全部发送
			if (configItems.contains("ALL")) {
				return true;
			} else {
				// 首先校验参数
				if (args == null || args.length == 0) {
					// Without a first argument there is nothing to match, so only "ALL" can let
					// the message through.
					return false;
				}

				// 然后校验参数与配置项中比较
				return configItems.contains(String.valueOf(args[0]));
			}

		}
	}

	@Override
	public Integer getAppCategoryId() {
		// This fixed category pairs the filter with its application.
		return 9;
	}
}
