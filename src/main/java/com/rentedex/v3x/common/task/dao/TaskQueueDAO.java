/*
 * Persistence contract behind the task queue: insert a task class with an optional priority, load
 * and serializable parameter, load all pending tasks into memory, and record a finished task's
 * result by id. The overloads without priority and load leave those values to the implementation's
 * defaults.
 */
package com.rentedex.v3x.common.task.dao;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.task.ExecutableTask;

import java.io.Serializable;

public interface TaskQueueDAO{
	public void insertTask(Class<? extends ExecutableTask> executableTask)
			throws BusinessException;

	public void insertTask(Class<? extends ExecutableTask> executableTask,
			Serializable paraobj) throws BusinessException;

	@SuppressWarnings("unchecked")
	public void insertTask(Class<? extends ExecutableTask> executableTask,
			int messagePriority, int messageLoad) throws BusinessException;

	@SuppressWarnings("unchecked")
	public void insertTask(Class<? extends ExecutableTask> executableTask,
			int messagePriority, int messageLoad, Serializable paraobj)
			throws BusinessException;

	public void loadAllTasks();

	public void removeTask(long id, boolean excuteResult);
}
