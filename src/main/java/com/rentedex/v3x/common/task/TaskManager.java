/*
 * Front for the asynchronous task system: callers enqueue a task class with an optional
 * serializable parameter, priority and load, start or stop the worker threads, and record a task's
 * outcome by id. getProcessNumber reports how many worker threads startMonitor creates.
 */
package com.rentedex.v3x.common.task;

import com.rentedex.v3x.common.exceptions.BusinessException;

import java.io.Serializable;

public interface TaskManager {
    public int getProcessNumber();

    public <E extends Serializable> void sendTaskToQueue(Class<? extends ExecutableTask> executableTask) throws BusinessException;

    public <E extends Serializable> void sendTaskToQueue(Class<? extends ExecutableTask> executableTask, E paraobj) throws BusinessException;

    public <E extends Serializable> void sendTaskToQueue(Class<? extends ExecutableTask> executableTask, E paraobj, int priority, int taskLoad)
            throws BusinessException;

    public boolean startMonitor();

    public void stopMonitor();

    public void removeTask(long id, boolean excuteResult);
}
