/*
 * Supplies the account-specific choice pairs that UserMessageFilterConfig.getPair lists first.
 */
package com.rentedex.v3x.common.usermessage;

import java.util.List;

public interface UserMessageFilterConfigItem {
    public List<UserMessageFilterConfigPair> get(Long accountId);
}
