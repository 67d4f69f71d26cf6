package com.rentedex.v3x.common.task;

import static org.junit.Assert.*;

import com.rentedex.v3x.common.task.domain.Ent_Task;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.hibernate.SessionFactory;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Asynchronous tasks as the start runs them: the initializer TaskMonitorListener starts the task threads
 * of the bean taskManager, which run each queued task and mark its stored row done or failed.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:spring/spring-base.xml", "classpath:settings.xml",
		"classpath:spring/spring-common.xml", "classpath:spring/spring-organization.xml",
		"classpath:spring/spring-platform.xml" })
public class TaskMonitorListenerTest {
	@Autowired
	private TaskManager taskManager;

	@Autowired
	private SessionFactory sessionFactory;

	@SuppressWarnings("unchecked")
	private int state(String parameter) {
		for (Ent_Task task : (List<Ent_Task>) new HibernateTemplate(sessionFactory).find("from Ent_Task")) {
			if (parameter.equals(task.getParameterObject())) {
				return task.getState();
			}
		}
		return -1;
	}

	@Test
	public void queuedTasksRunAndTheirRowsTellTheResult() throws Exception {
		taskManager.sendTaskToQueue(RecordingTask.class, "report-1");
		taskManager.sendTaskToQueue(RecordingTask.class, "fail");
		TaskMonitorListener listener = new TaskMonitorListener();
		listener.initialized(null);
		try {
			assertEquals("report-1", RecordingTask.ran.poll(20, TimeUnit.SECONDS));
			assertEquals("fail", RecordingTask.ran.poll(20, TimeUnit.SECONDS));
		} finally {
			listener.destroyed(null);
		}
		// the task threads, stopped, end once their task is done
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof TaskThread) {
				t.join();
			}
		}
		assertEquals(Ent_Task.TaskState.delete.ordinal(), state("report-1"));
		assertEquals(Ent_Task.TaskState.error.ordinal(), state("fail"));
	}
}
