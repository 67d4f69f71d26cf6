/*
 * Builds JGroups channels from a configuration URL and supplies the fixed group name that channels
 * join.
 */
package com.rentedex.v3x.cluster.adapter.jgroups;

import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgroups.JChannel;

class JChannelLoader {
    private static final Log logger = LogFactory.getLog(JChannelLoader.class);

    public static JChannel getJChannel(URL url) {
        JChannel channel = null;
        try {
            channel = new JChannel(url);
        } catch (Exception e) {
            logger.error("", e);
            // Any construction failure is logged and rethrown unchecked, so callers never receive
            // null.
            throw new IllegalStateException("Unable to create JChannel from " + url, e);
        }
        return channel;
    }

    public static String getClusterName() {
        return "a8.cluster";
    }
}
