/*
 * Decides whether a user gets a message in application category 7 by comparing the user's
 * configured item keys with the message's first argument.
 */
package com.rentedex.v3x.bulletin.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplBulletin implements UserMessageFilter {

    public Integer getAppCategoryId() {
        return 7;
    }

    @Override
    public boolean doFilter(MessagePipeline pipeline, int messageCategory, Set<String> itemKeys, Object... args) {
        if (itemKeys == null) {
            // 用户对该消息无配置
            return pipeline.isDefaultSend();
        }

        // 空数组表示全部隐藏
        if (itemKeys.isEmpty() || args == null || args.length == 0) {
            return false;
        }

        // The key "ALL" accepts every message; otherwise the first argument's string form must
        // match a key, so an argument of 12 matches the key "12".
        if (itemKeys.contains("ALL") || itemKeys.contains(String.valueOf(args[0]))) {
            return true;
        }

        return false;
    }

}
