/*
 * Decides whether a bbs reminder goes to a user by checking an id set. A null set falls back to
 * the pipeline's default, and "ALL" passes everyone. Otherwise the first extra parameter, as text,
 * must be in the set. Reports app category 9.
 */
package com.rentedex.v3x.bbs.usermessage.filter;

import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * 在论坛发表文章和回复文章时，以下级别用户读者将不会收到新文提醒：
 * 未勾选页面提醒设置的单位（系统管理员属于团队“集团”）
 * 
 */
public class UserMessageFilterImplBBS implements UserMessageFilter {

    /**
     * With filter {"101"}, params[0] = 101L becomes "101" via String.valueOf and matches; with no
     * params the result is false.
     */
    public boolean doFilter(MessagePipeline mp, int messageCategory, Set<String> filter4UserIds, Object... params) {
        if (filter4UserIds == null) return mp.isDefaultSend();
        if (filter4UserIds.contains("ALL")) return true;

        if (params == null || params.length == 0) {
            return false;
        }

        // params[0] 用户的accountId数字标识
        return filter4UserIds.contains(String.valueOf(params[0]));
    }

	/* (non-Javadoc)
	 * @see com.rentedex.v3x.common.usermessage.UserMessageFilter#getAppCategoryId()
	 */
	@Override
	public Integer getAppCategoryId() {
		return 9;
	}
}
