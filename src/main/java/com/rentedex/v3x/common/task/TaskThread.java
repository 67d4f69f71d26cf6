/*
 * Worker loop that repeatedly pops a task, makes an instance of its stored class by name, runs it
 * with the stored parameter and reports the result to the task manager, which sets the task's
 * final state. After more than three empty polls in a row it sleeps 15 seconds between polls until
 * work appears.
 */
package com.rentedex.v3x.common.task;

import com.rentedex.v3x.common.task.domain.Ent_Task;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 从任务队列中获取任务执行
 * 
 */
public class TaskThread extends Thread {

    private static Log log = LogFactory.getLog(TaskThread.class);

    private int counter = 0;

    private TaskManager taskManager;

    private volatile boolean running = true;

    /**
     * no is used only to build the thread name.
     */
    TaskThread(int no, TaskManager taskManager) {
        super.setName("TaskThread-" + no);
        this.taskManager = taskManager;
    }

    /**
     * The interrupt cuts a 15-second sleep short; the loop then sees running is false and exits
     * after the current pass.
     */
    public void stopThread() {
        running = false;
        try {
            interrupt();
        } catch (Exception e) {
        }
    }

    public void run() {
        while (running) {
            try {
                // 读取任务对象，调用相应任务解析器
                Ent_Task obj = TaskQueue.getInstance().pop();
                if (obj != null) {
                    @SuppressWarnings("unchecked")
                    ExecutableTask task = (ExecutableTask) Class.forName(obj.getExecutionClass()).newInstance();
                    boolean result = task.run(obj.getParameterObject());
                    // 从数据库中删除任务
                    taskManager.removeTask(obj.getId(), result);
                    // 重置空闲计数器
                    counter = 0;
                } else {
                    counter++;
                }
            } catch (Throwable e) {
                log.error("读取任务对象，调用相应任务解析器", e);
            }
            // 空闲3个时间片后再视情况休眠
            long millis = 0;
            // Empty polls 1 to 3 loop again with no pause; from the 4th empty poll on, each poll
            // is followed by a 15000 ms sleep until a task resets counter to 0.
            if (counter > 3) {
                millis = 15000;
            }
            if (millis > 0) {
                try {
                    Thread.sleep(millis);
                } catch (Throwable e) {
                }
            }
        }
    }
}
