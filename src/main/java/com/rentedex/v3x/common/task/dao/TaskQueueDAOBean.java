/*
 * Hibernate-backed store for tasks that also keeps the in-memory TaskQueue in step with the table.
 * init first purges rows already in the delete state, then loads every row in the normal state
 * into the queue, oldest first. Each insert saves the row and pushes it onto the queue under a
 * lock it shares with loading, so tasks enter the queue in save order. removeTask marks a row
 * delete on success or error on failure, and after enough successes purges delete rows in bulk.
 */
package com.rentedex.v3x.common.task.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.task.ExecutableTask;
import com.rentedex.v3x.common.task.TaskQueue;
import com.rentedex.v3x.common.task.domain.Ent_Task;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;

public class TaskQueueDAOBean extends BaseHibernateDao<Ent_Task> implements TaskQueueDAO {

	private static Log log = LogFactory.getLog(TaskQueueDAOBean.class);

	private Object lock;

	/**
	 * Counts successful removals since the last purge and is reset to 0 after each purge.
	 */
	private int numberOfDelete = 0;

	public TaskQueueDAOBean() {
		this.lock = new Object();
	}

	public void insertTask(Class<? extends ExecutableTask> executableTask)
			throws BusinessException {
		// Defaults here are priority 5 and load 1.
		insertTask(executableTask, 5, 1, null);
	}

	public void insertTask(Class<? extends ExecutableTask> executableTask,
			int messagePriority, int messageLoad) throws BusinessException {
		insertTask(executableTask, messagePriority, messageLoad, null);
	}

	protected Class getEntityClass() {
		return Ent_Task.class;
	}

	private void clearTaskOfDelete() {
		try {
			// States are stored by enum ordinal, so reordering the TaskState constants changes
			// which rows match this query and every other state query.
			super.delete(new Object[][] { { "state", Ent_Task.TaskState.delete.ordinal() } });
		} catch (Exception e) {
			// A failure is only logged, so init still goes on to load tasks.
			log.error("", e);
		}
	}

	public void init() {
		clearTaskOfDelete();
		loadAllTasks();
	}

	/**
	 * 启动时将数据库中待处理的异步任务全部加载至队列
	 * 
	 */
	public void loadAllTasks() {
		synchronized (lock) {
			try {
				String hqlStr = "from " + Ent_Task.class.getName()
						+ " where state=? order by creationDate";
				List<Ent_Task> tasks = super.find(hqlStr, -1, -1, null,
						new Object[] { Ent_Task.TaskState.normal.ordinal() });
				TaskQueue.getInstance().push(tasks);
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}

	public void insertTask(Class<? extends ExecutableTask> executableTask,
			Serializable paraobj) throws BusinessException {
		insertTask(executableTask, 5, 1, paraobj);
	}

	public void insertTask(Class<? extends ExecutableTask> executableTask,
			int messagePriority, int messageLoad, Serializable paraobj)
			throws BusinessException {
		Ent_Task task = new Ent_Task();
		task.setIdIfNew();
		// The binary name is later passed to Class.forName, so nested classes resolve as well.
		task.setExecutionClass(executableTask.getName());
		task.setMessagePriority(messagePriority);
		task.setMessageLoad(messageLoad);
		task.setParameterObject(paraobj);
		// The row is saved before the push, so a worker can only pop a task whose row already
		// exists for removeTask to update.
		synchronized (lock) {
			save(task);
			// 补充更新队列
			TaskQueue.getInstance().push(task);
		}
	}

	public void removeTask(long id, boolean excuteResult) {
		// Failed tasks get the error state and stay in the table; only rows in the delete state
		// are purged.
		Ent_Task.TaskState state = excuteResult ? Ent_Task.TaskState.delete
				: Ent_Task.TaskState.error;
		// 修改为最终结果状态
		Map<String, Object> columns = new HashMap<String, Object>();
		columns.put("state", state.ordinal());
		super.update(id, columns);
		if (excuteResult) {
			numberOfDelete++;
		}
		// The purge runs once the count passes 1000, that is on the 1001st successful removal, and
		// then the count starts again.
		if (numberOfDelete > 1000) {
			clearTaskOfDelete();
			numberOfDelete = 0;
		}
		log.debug("从数据库中删除：[" + id + " : " + state + "]");
	}

	public void save(Object entity) {
		// Uses its own session rather than the template; flushing pushes the insert to the
		// database before the session is closed in finally. Any failure is logged and rethrown
		// unchecked, and sendTaskToQueue then wraps it in a BusinessException.
		Session session = this.getHibernateTemplate().getSessionFactory()
				.openSession();
		try {
			session.save(entity);
			session.flush();
			session.clear();
		} catch (Exception e) {
			log.error("", e);
			throw new RuntimeException(e);
		} finally {
			session.close();
		}
	}
}
