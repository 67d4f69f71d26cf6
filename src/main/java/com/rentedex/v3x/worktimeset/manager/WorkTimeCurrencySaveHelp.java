/*
 * Runs as a Quartz job that takes the work-time manager bean from the application context and has
 * it insert the yearly work-time settings. The year comes from the clock when the job fires. A
 * WorkTimeSetExecption is logged and not rethrown.
 */
package com.rentedex.v3x.worktimeset.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;

import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class WorkTimeCurrencySaveHelp implements Job{
	static Log log = LogFactory.getLog(WorkTimeCurrencySaveHelp.class);
	public void execute(JobExecutionContext context) throws JobExecutionException {
		WorkTimeSetManager workTimeSetManager = (WorkTimeSetManager) AppContext.getBean("workTimeSetManager");
		// Calendar.getInstance uses the JVM default time zone and locale, so a run near midnight
		// on New Year's Eve can pick either year.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		try {
			workTimeSetManager.insertWorkTimeCurrencySetByYear(year);
		} catch (WorkTimeSetExecption e) {
			log.error("年底12月31日执行工作时间设置保存出错",e);
		}
	}
}
