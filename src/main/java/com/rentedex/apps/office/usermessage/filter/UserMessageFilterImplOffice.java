/*
 * Decides whether an office message is sent under a user's message settings. With no settings, the
 * pipeline default applies. The item "ALL" accepts everything. Otherwise the first extra argument,
 * as text, must be among the configured items.
 */
package com.rentedex.apps.office.usermessage.filter;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplOffice implements UserMessageFilter {

    @Override
    public boolean doFilter(MessagePipeline pipeline, int messageCategory, Set<String> configItems, Object... args) {
        if (configItems == null)
            return pipeline.isDefaultSend();

        if (configItems.contains("ALL"))
            return true;

        if (args == null || args.length == 0)
            return false;

        // A null first argument becomes the text "null" through String.valueOf and is matched as
        // such.
        String label = String.valueOf(args[0]);
        return configItems.contains(label);
    }

    @Override
    public Integer getAppCategoryId() {
        return ApplicationCategoryEnum.office.key();
    }

}
