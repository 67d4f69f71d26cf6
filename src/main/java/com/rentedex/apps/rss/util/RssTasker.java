/*
 * Runnable that refreshes all RSS channels once through the given manager. A BusinessException is
 * logged as a warning and swallowed, so the running thread does not end with it; other exceptions
 * still propagate.
 */
package com.rentedex.apps.rss.util;

import com.rentedex.apps.rss.manager.RssChannelManagerImpl;
import com.rentedex.ctp.common.exceptions.BusinessException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 更新RSS频道信息的tasker线程
 *
 */
public class RssTasker implements Runnable {

    private final static Log log = LogFactory.getLog(RssTasker.class);

    //rss频道管理对象
    private RssChannelManagerImpl rssChannelManager;

    @Override
    public void run() {
        try {
            rssChannelManager.updateAllChannelInfo();
        } catch (BusinessException e) {
            log.warn("更新RSS频道信息时出现错误"+e);
        }

    }
    /**
     * The manager must be non-null, or run throws a NullPointerException.
     */
    public RssTasker(RssChannelManagerImpl rssChannelManager) {
        this.rssChannelManager = rssChannelManager;
    }
}
