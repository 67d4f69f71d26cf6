/*
 * Receives each packet event from the S2S channel and logs its text at info level, skipping events
 * whose log text is blank.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.s2s.S2sEvent;
import com.rentedex.s2s.S2sEventListener;
import com.rentedex.ctp.util.Strings;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * S2S通道报文监听器，打印日志
 *
 */
public class S2SListener implements S2sEventListener {
    private static final Log log = LogFactory.getLog(S2SListener.class);

    @Override
    public void getPacket(S2sEvent event) {
        if (Strings.isNotBlank(event.getLog())) {
            log.info(event.getLog());
        }
    }

}
