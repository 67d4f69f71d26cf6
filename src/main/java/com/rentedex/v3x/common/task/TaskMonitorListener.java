/*
 * Startup and shutdown hook that looks up the taskManager bean, then on initialization starts its
 * worker threads, the user message worker and the timer holder. On destruction it stops the same
 * three in the same order. Each call fetches the bean again from the application context.
 */
package com.rentedex.v3x.common.task;

import com.rentedex.v3x.common.SystemInitialitionInterface;
import com.rentedex.v3x.common.timer.TimerHolder;
import com.rentedex.v3x.common.usermessage.UserMessageWorker;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;

import javax.servlet.ServletContextEvent;

public class TaskMonitorListener implements SystemInitialitionInterface {

	public TaskMonitorListener() {
	}

	public void initialized(ServletContextEvent servletContextEvent) {
		TaskManager taskManager = (TaskManager) ApplicationContextHolder
				.getBean("taskManager");
		taskManager.startMonitor();
		UserMessageWorker.getInstance().start();
		TimerHolder.init();
	}

	public void destroyed(ServletContextEvent servletContextEvent) {
		TaskManager taskManager = (TaskManager) ApplicationContextHolder
				.getBean("taskManager");
		taskManager.stopMonitor();
		UserMessageWorker.getInstance().stop();
		TimerHolder.destroy();
	}
}
