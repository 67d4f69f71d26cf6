/*
 * Delivers queued messages on one background thread. add counts a message as undelivered and
 * offers it to an unbounded queue. The thread polls once a second and passes each message to the
 * userMessageManager bean; in a finally block it decrements the count and wakes awaitDelivered
 * waiters, so a failed send also counts as handed on. start does nothing while a thread exists.
 * stop clears the field and interrupts, and the run loop exits on either signal.
 */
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

    /**
     * Volatile so the run loop sees the null written by stop without holding the lock.
     */
    private volatile Thread thread;

    /** The messages added and not yet handed on (guarded by the queue). */
    private int undelivered;

    private UserMessageWorker() {
    }

    public static UserMessageWorker getInstance() {
        return instance;
    }

    public void add(UserMessage message) {
        synchronized (queue) {
            // Counted before the offer, so awaitDelivered cannot report zero while a message sits
            // in the queue uncounted.
            undelivered++;
        }
        queue.offer(message);
    }

    /** Waits at most the given time until the messages added so far are handed on; whether they are. */
    public boolean awaitDelivered(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (queue) {
            // Recomputes the time left after each wakeup, so early notifies never stretch the
            // total wait. A millis of 0 or less returns at once.
            for (long left = millis; undelivered > 0 && left > 0; left = end - System.currentTimeMillis()) {
                queue.wait(left);
            }
            return undelivered == 0;
        }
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
                            try {
                                ((UserMessageManager) ApplicationContextHolder.getBean("userMessageManager")).sendMessage(message);
                            } finally {
                                synchronized (queue) {
                                    undelivered--;
                                    queue.notifyAll();
                                }
                            }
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
