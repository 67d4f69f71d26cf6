/*
 * Wraps the scheduler of QuartzListener for jobs in the default group: callers check for or delete
 * a job by name, or create a one-shot or daily job, and both creation paths pass through schedule
 * for their checks and registration. The lookup and delete methods turn scheduler errors into
 * false.
 */
package com.rentedex.ctp.common.quartz;

import com.rentedex.v3x.common.quartz.MutiQuartzJobNameException;
import com.rentedex.v3x.common.quartz.NoSuchQuartzJobBeanException;
import com.rentedex.v3x.common.quartz.QuartzJob;
import com.rentedex.v3x.common.quartz.QuartzJobProxy;
import com.rentedex.v3x.common.quartz.QuartzListener;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;

import java.util.Date;
import java.util.Map;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

/**
 * Schedules the QuartzJob beans by job name on the scheduler of QuartzListener: each job runs
 * QuartzJobProxy, whose job data name the bean (QuartzJobClassName) and carry its parameters.
 */
public final class QuartzHolder {

    /** The job data key that names the QuartzJob bean. */
    public static final String QuartzJobClassName = "QuartzJobClassName";

    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, used as the repeat interval of
     * the daily trigger.
     */
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    private QuartzHolder() {
    }

    public static boolean hasQuartzJob(String jobName) {
        try {
            return QuartzListener.getScheduler().getJobDetail(jobName, Scheduler.DEFAULT_GROUP) != null;
        } catch (SchedulerException e) {
            // A scheduler error reads as no such job, so schedule does not stop on it here.
            return false;
        }
    }

    public static boolean deleteQuartzJob(String jobName) {
        try {
            return QuartzListener.getScheduler().deleteJob(jobName, Scheduler.DEFAULT_GROUP);
        } catch (SchedulerException e) {
            // False covers both a job that was not there and a scheduler error; the caller cannot
            // tell them apart.
            return false;
        }
    }

    /** Runs the bean once at runTime. */
    public static void newQuartzJob(String jobName, Date runTime, String jobBeanId, Map<String, String> parameters)
            throws MutiQuartzJobNameException, NoSuchQuartzJobBeanException, SchedulerException {
        schedule(jobName, new SimpleTrigger(jobName, Scheduler.DEFAULT_GROUP, runTime), jobBeanId, parameters);
    }

    /** Runs the bean at runTime and then every day at that time. */
    public static void newQuartzJobPerDay(Long id, String jobName, Date runTime, String jobBeanId,
            Map<String, String> parameters) throws MutiQuartzJobNameException, NoSuchQuartzJobBeanException,
            SchedulerException {
        // A null end time and an indefinite repeat count keep the trigger firing every ONE_DAY
        // after runTime until the job is deleted.
        schedule(jobName, new SimpleTrigger(jobName, Scheduler.DEFAULT_GROUP, runTime, null,
                SimpleTrigger.REPEAT_INDEFINITELY, ONE_DAY), jobBeanId, parameters);
    }

    private static void schedule(String jobName, Trigger trigger, String jobBeanId, Map<String, String> parameters)
            throws MutiQuartzJobNameException, NoSuchQuartzJobBeanException, SchedulerException {
        // The name is checked before the bean, so a duplicate name is reported even when the bean
        // id is also wrong.
        if (hasQuartzJob(jobName)) {
            throw new MutiQuartzJobNameException("Quartz job exists: " + jobName);
        }
        // Any result that is not a QuartzJob, null included, is rejected before anything is
        // registered.
        if (!(ApplicationContextHolder.getBean(jobBeanId) instanceof QuartzJob)) {
            throw new NoSuchQuartzJobBeanException("No QuartzJob bean: " + jobBeanId);
        }
        JobDetail job = new JobDetail(jobName, Scheduler.DEFAULT_GROUP, QuartzJobProxy.class);
        if (parameters != null) {
            job.getJobDataMap().putAll(parameters);
        }
        // Put after the parameters so that a parameter under the same key cannot replace the bean
        // id.
        job.getJobDataMap().put(QuartzJobClassName, jobBeanId);
        QuartzListener.getScheduler().scheduleJob(job, trigger);
    }
}
