/*
 * A Spring-aware Quartz job that once a day gathers every RunInRightEvent bean from the
 * application context, sorts them, and runs each one in turn. init registers the daily job named
 * "RunInRightEventHolder" only when no job of that name exists yet. setApplicationContext must be
 * called before execute, which reads the stored context.
 */
package com.rentedex.v3x.common;

import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.v3x.common.quartz.QuartzJob;
import com.rentedex.ctp.util.Datetimes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 每天定时按顺序执行所有RunInRightEvent的QuartzJob.
 */
public final class RunInRightEventHolder implements ApplicationContextAware, QuartzJob {

    private static Log log = LogFactory.getLog(RunInRightEventHolder.class);
    
    private ApplicationContext applicationContext;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public void init() throws Exception {
        // Adds one hour to the end of today as given by Datetimes, which the job's comment calls
        // one o'clock in the morning.
        Date runTime = Datetimes.addHour(Datetimes.getTodayLastTime(), 1); // 每天凌晨一点执行
        if (!QuartzHolder.hasQuartzJob("RunInRightEventHolder"))
        QuartzHolder.newQuartzJobPerDay(null, "RunInRightEventHolder", runTime, "RunInRightEventHolder", null);
    }

    @Override
    public void execute(Map<String, String> parameters) {
        List<RunInRightEvent> runInRightEvents = new ArrayList<RunInRightEvent>(applicationContext.getBeansOfType(RunInRightEvent.class).values());
        // The order comes from RunInRightEvent's own compareTo, so each run must be comparable
        // with the others.
        Collections.sort(runInRightEvents); // 按指定的顺序执行

        for (RunInRightEvent runInRightEvent : runInRightEvents) {
            try {
                log.info("开始执行RunInRightEvent: " + runInRightEvent);
                runInRightEvent.run();
                log.info("执行完成RunInRightEvent: " + runInRightEvent);
            } catch (Throwable e) {
                log.error("执行RunInRightEvent异常: " + runInRightEvent, e); // 不中断后面的执行
            }
        }
    }

}
