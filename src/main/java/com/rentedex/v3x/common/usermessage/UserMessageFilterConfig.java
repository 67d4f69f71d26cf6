/*
 * Holds one application category's filter settings: an optional filter, a forced-PC flag, and the
 * choice pairs a user can pick from. Those pairs come per account from an optional config item and
 * are followed by a fixed list.
 */
package com.rentedex.v3x.common.usermessage;

import java.util.ArrayList;
import java.util.List;

public class UserMessageFilterConfig {
    /**
     * Starts as an empty list, so getPair works without a prior setPair call.
     */
    private List<UserMessageFilterConfigPair> pair = new ArrayList<UserMessageFilterConfigPair>();
    
    private UserMessageFilterConfigItem userMessageFilterConfigItem;
    
    private UserMessageFilter userMessageFilter;
    
    private boolean isForcePC;
    
    /**
     * Built anew on each call for the given accountId. Pairs from the config item
     * come before the statically set pairs.
     */
    public List<UserMessageFilterConfigPair> getPair(Long accountId) {
        List<UserMessageFilterConfigPair> allPairs = new ArrayList<UserMessageFilterConfigPair>();
        if(userMessageFilterConfigItem != null) {
            // The item is asked again on every call, so nothing it returns for an account is kept
            // here.
            List<UserMessageFilterConfigPair> items = userMessageFilterConfigItem.get(accountId);
            allPairs.addAll(items);
        }
        allPairs.addAll(pair);
        return allPairs;
    }
    
    public void setPair(List<UserMessageFilterConfigPair> pair) {
        this.pair = pair;
    }

    public void setUserMessageFilterConfigItem(
            UserMessageFilterConfigItem userMessageFilterConfigItem) {
        this.userMessageFilterConfigItem = userMessageFilterConfigItem;
    }

    public UserMessageFilter getUserMessageFilter() {
        return userMessageFilter;
    }

    public void setUserMessageFilter(UserMessageFilter userMessageFilter) {
        this.userMessageFilter = userMessageFilter;
    }

	public boolean isForcePC() {
		return isForcePC;
	}

	public void setForcePC(boolean isForcePC) {
		this.isForcePC = isForcePC;
	}


}
