package com.rentedex.v3x.common.usermessage;

import com.rentedex.v3x.common.web.util.ApplicationContextHolder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Delivers the messages that UserMessageManagerImpl queues, one at a time on its own thread, through
 * the bean userMessageManager (sendMessage). TaskMonitorListener starts and stops it.
 */
public final class UserMessageWorker {

    private static final Log log = LogFactory.getLog(UserMessageWorker.class);

    private static final UserMessageWorker instance = new UserMessageWorker();

    private final BlockingQueue<UserMessage> queue = new LinkedBlockingQueue<UserMessage>();

    private volatile Thread thread;

    private UserMessageWorker() {
    }

    public static UserMessageWorker getInstance() {
        return instance;
    }

    public void add(UserMessage message) {
        queue.offer(message);
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread("UserMessageWorker") {
            public void run() {
                while (thread == this) {
                    try {
                        UserMessage message = queue.poll(1, TimeUnit.SECONDS);
                        if (message != null) {
                            ((UserMessageManager) ApplicationContextHolder.getBean("userMessageManager")).sendMessage(message);
                        }
                    } catch (InterruptedException e) {
                        break;
                    } catch (Throwable e) {
                        log.error("发送消息失败", e);
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        Thread t = thread;
        thread = null;
        if (t != null) {
            t.interrupt();
        }
    }
}
