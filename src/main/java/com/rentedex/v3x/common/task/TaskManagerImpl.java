/*
 * Turns enqueue requests into persisted tasks through the injected TaskQueueDAO and runs a set of
 * TaskThread workers that drain the shared queue. The shorter sendTaskToQueue overloads fill in
 * this instance's priority and taskLoad, which are 5 and 5 unless set by the constructor or
 * setters, and all of them end in the four-argument form. Workers call back removeTask, which the
 * DAO turns into a final state. taskQueueDAO must be set before any task is sent or removed.
 */
package com.rentedex.v3x.common.task;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.task.dao.TaskQueueDAO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskManagerImpl implements TaskManager {

	private static Log log = LogFactory.getLog(TaskManagerImpl.class);

	private int priority = 5;

	private int taskLoad = 5;

	private TaskQueueDAO taskQueueDAO;

	public void setTaskQueueDAO(TaskQueueDAO taskQueueDAO) {
		this.taskQueueDAO = taskQueueDAO;
	}

	public TaskManagerImpl() {

	}

	public TaskManagerImpl(int priority, int taskLoad) {
		this.priority = priority;
		this.taskLoad = taskLoad;
	}

	public <E extends Serializable> void sendTaskToQueue(
			Class<? extends ExecutableTask> exTask, E paraobj)
			throws BusinessException {
		this.sendTaskToQueue(exTask, paraobj, this.priority, this.taskLoad);
	}

	public <E extends Serializable> void sendTaskToQueue(
			Class<? extends ExecutableTask> exTask) throws BusinessException {
		this.sendTaskToQueue(exTask, null, this.priority, this.taskLoad);
	}

	public <E extends Serializable> void sendTaskToQueue(
			Class<? extends ExecutableTask> exTask, E paraobj, int priority,
			int taskLoad) throws BusinessException {
		// A BusinessException is rethrown unchanged, and any other failure, including an unchecked
		// one from the DAO, is wrapped in a BusinessException.
		try {
			taskQueueDAO.insertTask(exTask, priority, taskLoad, paraobj);
		} catch (BusinessException be) {
			throw be;
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	private int timeSlice = 100;

	// 当前服务器并行扫描任务数量，默认１
	private int processNumber = 1;

	// 任务处理线程池
	private List<TaskThread> taskThreadPooling = new ArrayList<TaskThread>(
			processNumber);

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getProcessNumber() {
		return processNumber;
	}

	public void setProcessNumber(int processNumber) {
		this.processNumber = processNumber;
	}

	public int getTaskLoad() {
		return taskLoad;
	}

	public void setTaskLoad(int taskLoad) {
		this.taskLoad = taskLoad;
	}

	public int getTimeSlice() {
		return timeSlice;
	}

	public void setTimeSlice(int timeSlice) {
		this.timeSlice = timeSlice;
	}

	public boolean startMonitor() {
		TaskThread tt;
		// processNumber is read when this runs, so setProcessNumber only matters if called before
		// it; with 3 this starts TaskThread-0, TaskThread-1 and TaskThread-2. Each call starts a
		// fresh batch and adds it to the list.
		for (int i = 0; i < processNumber; i++) {
			tt = new TaskThread(i, this);
			tt.start();
			taskThreadPooling.add(tt);
		}
		log.info("异步任务定时器启动！");
		return true;
	}

	public void stopMonitor() {
		// Only signals each thread; it does not wait for a running task to finish.
		for (TaskThread tt : taskThreadPooling) {
			tt.stopThread();
		}
	}

	public void removeTask(long id, boolean excuteResult) {
		taskQueueDAO.removeTask(id, excuteResult);
	}

}
