/*
 * Decides whether a personal news reminder is sent, based on the user's config set: a null set
 * defers to the pipeline's default, while an empty set or missing data blocks it.
 */
package com.rentedex.v3x.news.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplNews implements UserMessageFilter {

	@Override
	public Integer getAppCategoryId() {
		return 8;
	}

	/**
	 * 个人新闻提醒的配置项分析：配置为null，则取默认值；配置为空，则无需提醒。
	 * 
	 */
	@Override
	public boolean doFilter(MessagePipeline mp, int messageCategory, Set<String> config, Object... datas) {
		if (config == null) {
			return mp.isDefaultSend();
		} else {
			if (config.isEmpty() || datas==null || datas.length==0) {
				return false;
			} else {
				// "ALL" allows any item; otherwise the first data value, as a string, must be in
				// the set.
				if (config.contains("ALL")) {
					return true;
				} else {
					if (config.contains(String.valueOf(datas[0]))) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
	}

}
