/*
 * Quartz job that S2SConfig.s2sJob runs every two minutes until the UC link answers. It asks
 * S2SManager for the sync time up to three times. Once a call returns non-null, it deletes its own
 * connect job and any sync job, makes sure an eight-minute cron trigger for S2SSynJob exists, and
 * resends failed data through synchronousS2SLog. While every attempt returns null it leaves the
 * schedule alone, so the next two-minute run tries again.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.quartz.QuartzListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.Trigger;

public class S2SConnJob implements Job {

	/**
	 * These names must equal the ones in S2SConfig so that both classes address the same jobs.
	 */
	private static final String JOB_CONNS2S = "job_conns2s";
	private static final String JOB_GROUP_CONNS2S = "job_group_conns2s";
	
	private static final String TRIGGER_SYNS2S = "trigger_syns2s";
	private static final String TRIGGER_GROUP_SYNS2S = "trigger_group_syns2s";
	private static final String JOB_SYNS2S = "job_syns2s";
	private static final String JOB_GROUP_SYNS2S = "job_group_syns2s";

	private static Log log = LogFactory.getLog(S2SConnJob.class);
	
    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        
        log.info("进入S2S连接定时器任务");
        try {
        	S2SManager s2sManager = (S2SManager) AppContext.getBean("s2sManager");
            String s2sTime = s2sManager.getS2STime();
            // Makes at most three calls in all: one before the loop and two in it (i=1, 2).
            // Setting i to 3 ends the loop early, e.g. a null first answer and a non-null second
            // one mean two calls.
            if(s2sTime == null){
            	for(int i=1;i<3;i++){
            		 s2sTime = s2sManager.getS2STime();
            		 if(s2sTime != null){
            			 i=3;
            		 }
            	}
            }
            log.info("S2S连接定时器反馈的数据:"+s2sTime+"(说明:如果返回Null,会在下一次定时任务里面进行连接,返回时间会进行同步失败的数据！)");
            // If all three calls return null, nothing is rescheduled and the next two-minute run
            // retries.
            if(s2sTime != null){
            	log.info("S2S连接成功,删除每隔2分钟连接的任务，创建8分钟定时同步失败数据的任务");
            	//删除第一次连接的定时任务，再开启后面的同步任务。
            	Scheduler sched = QuartzListener.getScheduler();
            	// Deleting its own job stops later two-minute runs; this run goes on to the end.
            	sched.deleteJob(JOB_CONNS2S, JOB_GROUP_CONNS2S);
            	// Removes any earlier sync job so that the check below starts fresh.
            	sched.deleteJob(JOB_SYNS2S, JOB_GROUP_SYNS2S);
            		log.info("开启间隔8分钟进行同步失败数据的任务。");
            		String[] triggerGroups = sched.getTriggerGroupNames();
                    Boolean isRepeat = false;
                    // Same check as in S2SConfig.s2sJob: an existing cron trigger named
                    // trigger_group_syns2s.trigger_syns2s is rescheduled with itself, and
                    // otherwise a new job and trigger are created.
                    for (int i = 0; i < triggerGroups.length; i++) {
                        if (TRIGGER_GROUP_SYNS2S.equals(triggerGroups[i])) {// 如果存在相同的触发器，重新设置一下
                            String[] triggers = sched.getTriggerNames(triggerGroups[i]);
                            for (int j = 0; j < triggers.length; j++) {
                                Trigger tg = sched.getTrigger(triggers[j], triggerGroups[i]);
                                if ((tg instanceof CronTrigger) && tg.getFullName().equals(TRIGGER_GROUP_SYNS2S + "." + TRIGGER_SYNS2S)) {
                                    sched.rescheduleJob(triggers[j], triggerGroups[i], tg); // 存在则重新设置定时信息
                                    isRepeat = true;
                                }
                            }
                        }
                    }
                    if (!isRepeat) { // 不存在则新建触发器
                    	
                        CronTrigger trigger = new CronTrigger(TRIGGER_SYNS2S, TRIGGER_GROUP_SYNS2S);
                        // Fires at minutes 0, 8, …, 56 of each hour, so the gap from :56 to the
                        // next :00 is only four minutes.
                        CronExpression cexp = new CronExpression("0 0/8 * * * ?");
                        trigger.setCronExpression(cexp);

                        JobDetail job = new JobDetail(JOB_SYNS2S, JOB_GROUP_SYNS2S, S2SSynJob.class);
                        job.setJobDataMap(new JobDataMap());
                        sched.scheduleJob(job, trigger);
                        log.info("UC启动每隔8分钟后进行数据同步的定制器");
                    }
            		
                    log.info("进行同步失败的数据!");
            		// Resends failed data right away instead of waiting for the first eight-minute
            		// run.
            		s2sManager.synchronousS2SLog();
            		Date time = new Date();
            		// "HH" is the 24-hour hour, e.g. 14:05 is logged as 14:05.
            		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            		
            		// The time is only logged here; nothing is saved.
            		log.info("更新同步时间为:"+fmt.format(time));
            }
        } catch (Exception ex) {
        	// The exception is logged and not rethrown, so Quartz sees a normal finish and the
        	// trigger keeps firing.
        	log.error("S2S连接定时器任务执行异常", ex);
        }
    }
    
}
