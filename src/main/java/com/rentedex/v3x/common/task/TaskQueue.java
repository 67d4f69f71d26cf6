/*
 * Process-wide FIFO of tasks waiting to run, filled by the DAO on insert and at startup and
 * drained by worker threads. Every change to the list goes through one private lock, so concurrent
 * pops never hand the same task to two threads.
 */
package com.rentedex.v3x.common.task;

import com.rentedex.v3x.common.task.domain.Ent_Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例保存所有等待执行的任务对象
 * 
 */
public class TaskQueue {
    private static TaskQueue instance;

    // 待处理任务队列
    private List<Ent_Task> queue;

    private Object lock;

    private TaskQueue() {
        queue = new ArrayList<Ent_Task>(100);
        lock = new Object();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    /**
     * 从任务队列中取出一个待处理的任务（FIFO）
     * 
     * @return 队首任务，队列为空时返回null
     */
    public Ent_Task pop() {
        synchronized (lock) {
            if (!queue.isEmpty()) {
                // remove(0) shifts the rest of the list, so each pop costs time in proportion to
                // the queue length.
                return queue.remove(0);
            }
        }
        return null;
    }

    /**
     * 当前待处理任务数量
     * 
     * @return 队列中的任务数
     */
    public int number() {
        // 并发场景误差可接受！
        return queue.size();
    }

    /**
     * 添加到任务队列
     * 
     * @param task
     */
    public void push(Ent_Task task) {
        synchronized (lock) {
            queue.add(task);
        }
    }

    /**
     * 添加到任务队列
     * 
     * @param tasks
     */
    public void push(List<Ent_Task> tasks) {
        // The whole batch is appended under one lock, so a pop cannot see only part of it.
        synchronized (lock) {
            queue.addAll(tasks);
        }
    }

}
