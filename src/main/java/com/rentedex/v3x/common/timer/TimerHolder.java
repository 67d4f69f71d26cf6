/*
 * Schedules Runnables on one shared static java.util.Timer, wrapping each in a TimerTaskProxy. The
 * overloads differ only in how the first run and the repeat are given: now, a delay in
 * milliseconds, or a Date. Tasks on the shared timer are wrapped with true, so each firing starts
 * its own thread. With isNewTimer set, the task gets a dedicated named Timer instead, runs on that
 * timer's thread, and is recorded in singleTimers so that destroy can cancel it.
 */
package com.rentedex.v3x.common.timer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public final class TimerHolder {

    private static Timer timer = new Timer("A8TimerHolder");
    private static List<Timer> singleTimers = new ArrayList<Timer>(2);
    private static List<Thread> timerThreadPooling = new ArrayList<Thread>();

    public static boolean newTimer(Runnable task, long period) {
        // The new Date() makes the first run immediate, and schedule repeats with fixed delay,
        // every period milliseconds after the previous start.
        timer.schedule(new TimerTaskProxy(task, true), new Date(), period);
        return true;
    }

    public static boolean newTimer(Runnable task, long delay, long period) {
        timer.schedule(new TimerTaskProxy(task, true), delay, period);
        return true;
    }


    /**
     * 允许单独创建一次Timer
     *
     * @param task
     * @param delay
     * @param period
     * @param isNewTimer
     * @return
     */
    public static boolean newTimer(Runnable task, long delay, long period, boolean isNewTimer, String timerName) {
        if (isNewTimer) {
            // Each call with isNewTimer true creates one more Timer and therefore one more
            // background thread.
            Timer singleTimer = new Timer(timerName);
            singleTimers.add(singleTimer);
            singleTimer.schedule(new TimerTaskProxy(task, false), delay, period);
        } else {
            // Falls back to the shared timer, where every firing runs on a freshly started thread.
            newTimer(task, delay, period);
        }
        return true;
    }

    public static boolean newTimer(Runnable task, Date runTime) {
        // This is a one-shot run; a runTime already in the past runs at once.
        timer.schedule(new TimerTaskProxy(task, true), runTime);
        return true;
    }

    public static boolean newTimer(Runnable task, Date firstTime, long period) {
        timer.schedule(new TimerTaskProxy(task, true), firstTime, period);
        return true;
    }

    /**
     * 初始化Timer
     */
    public static void init() {
    }

    /**
     * 关闭定时器
     */
    public static void destroy() {
        // The two try blocks are separate, so a failure cancelling the shared timer does not skip
        // the dedicated ones. Once cancelled, the shared timer rejects further schedule calls with
        // IllegalStateException.
        try {
            timer.cancel();
        } catch (Exception e) {
        }
        try {
            for (Timer t : singleTimers) {
                t.cancel();
            }
        } catch (Exception e) {
        }
    }

    protected void doTask() {
        for (Thread t : timerThreadPooling) {
            Thread.State state = t.getState();
        }

    }

}
