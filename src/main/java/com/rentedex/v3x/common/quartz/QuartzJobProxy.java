/*
 * Serves as one Quartz Job class that hands work to a QuartzJob bean. It splits the job's data map
 * into a bean id, taken from the entry keyed by QuartzHolder.QuartzJobClassName, and a parameter
 * map built from every other entry. It then fetches that bean from ApplicationContextHolder and
 * runs it. Failures in the lookup or the run are logged rather than rethrown.
 */
package com.rentedex.v3x.common.quartz;

import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public final class QuartzJobProxy implements Job {

    private static final Log log = LogFactory.getLog(QuartzJobProxy.class);

    @SuppressWarnings("unchecked")
	public void execute(JobExecutionContext context) throws JobExecutionException {
	JobDetail jobDetail = context.getJobDetail();
	JobDataMap jobDataMap = jobDetail.getJobDataMap();
	Map<String, String> parameters = new HashMap<String, String>();
	String jobBeanId = null;
	Set<String> keys = jobDataMap.keySet();
	if (keys != null) {
	    for (String key : keys) {
		    if(QuartzHolder.QuartzJobClassName.equals(key)){
			jobBeanId = (String)jobDataMap.get(key);
		    }else{
			// Each value is cast to String, so a non-String value throws ClassCastException here,
			// outside the try block.
			parameters.put(key, (String)jobDataMap.get(key));
		    }
	    }
	}
	// If no entry holds the bean id, the job does nothing.
	if (jobBeanId != null) {
	    try {
		QuartzJob quartzJob = (QuartzJob) ApplicationContextHolder
			.getBean(jobBeanId);    		    		
		quartzJob.execute(parameters);
	    } catch (Exception e) {
		log.error("启动Job[" + jobBeanId + "]异常", e);
	    }
	}
    }
}
