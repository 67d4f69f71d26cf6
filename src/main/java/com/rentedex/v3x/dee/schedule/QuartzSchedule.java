/*
 * Registers a Quartz cron job that runs the flow named flowName through the StatefulReport job
 * class. flowName and cron must be set before execute. Any registration failure is logged rather
 * than thrown.
 */
package com.rentedex.v3x.dee.schedule;

import com.rentedex.v3x.dee.AbstractTask;
import com.rentedex.v3x.dee.Schedule;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

/**
 * dee.xml中的定时任务：按cron表达式以StatefulReport执行名为flowName的flow。
 * <pre>&lt;schedule name="s1" class="com.rentedex.v3x.dee.schedule.QuartzSchedule"&gt;
 *   &lt;property name="flowName" value="f1"/&gt;&lt;property name="cron" value="0 0 2 * * ?"/&gt;
 * &lt;/schedule&gt;</pre>
 */
public class QuartzSchedule extends AbstractTask implements Schedule {
	private static Log log = LogFactory.getLog(QuartzSchedule.class);

	private String flowName;
	private String cron;

	public void execute() {
		try {
			Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
			// The job and the trigger both use this task's name in group DEE, so registering the
			// same name twice fails and is only logged.
			JobDetail job = new JobDetail(getName(), "DEE", StatefulReport.class);
			job.getJobDataMap().put("flowName", flowName);
			// A malformed cron expression fails here in the CronTrigger constructor and ends up in
			// the log.
			scheduler.scheduleJob(job, new CronTrigger(getName(), "DEE", cron));
			// The default scheduler is process-wide, so every QuartzSchedule adds its job to the
			// same scheduler.
			scheduler.start();
		} catch (Exception e) {
			log.error("定时任务" + getName() + "登记失败：" + e.getMessage(), e);
		}
	}

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getCron() {
		return cron;
	}

	public void setCron(String cron) {
		this.cron = cron;
	}
}
