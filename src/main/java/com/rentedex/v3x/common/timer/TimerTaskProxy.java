/*
 * Adapts a Runnable to TimerTask: it either starts a new thread for the task on every firing or
 * runs it directly on the timer thread.
 */
package com.rentedex.v3x.common.timer;

import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class TimerTaskProxy extends TimerTask {
    private final static Log log = LogFactory
            .getLog(TimerTaskProxy.class);

    private Runnable task;

    private boolean isHog;

    /**
     * 是否需要启动一个新线程执行任务
     *
     * @param task
     * @param isHog
     */
    public TimerTaskProxy(Runnable task, boolean isHog) {
        this.task = task;
        this.isHog = isHog;
    }

    @Override
    public void run() {
        // Catching Throwable keeps a failing task from killing the Timer thread, which would stop
        // every other task on that Timer.
        try {
            if (isHog) {
                // An anonymous task class has an empty simple name, so its thread is named just
                // "A8Timer-T-".
                new Thread(task, "A8Timer-T-" + task.getClass().getSimpleName()).start();
            } else {
                // Running inline blocks the timer thread, so later firings on it wait until this
                // run ends.
                task.run();
            }
        } catch (Throwable e) {
            log.error("", e);//不能关闭定时器，因为有些需要定时执行
        }
    }

}
