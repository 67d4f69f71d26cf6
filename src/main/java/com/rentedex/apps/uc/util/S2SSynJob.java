/*
 * Quartz job that S2SConnJob schedules every eight minutes. Like that job, it tries
 * S2SManager.getS2STime up to three times. On a non-null answer it calls synchronousS2SLog to
 * resend failed data; otherwise it logs the failure and waits for the next run. It never changes
 * the schedule.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.ctp.common.AppContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class S2SSynJob implements Job {

	private static final Log log = LogFactory.getLog(S2SSynJob.class);

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		
		log.info("进入S2S同步定时器");
		try {
			S2SManager s2sManager = (S2SManager) AppContext.getBean("s2sManager");
			String s2sTime = s2sManager.getS2STime();
			if(s2sTime == null){
				// One call before the loop plus at most two in it. Setting i to 3 stops the
				// retries once an answer arrives.
				for(int i=1;i<3;i++){
					s2sTime = s2sManager.getS2STime();
					if(s2sTime != null){
						i=3;
					}
				}
			}
			if(s2sTime != null){
				log.info("进行同步失败的数据!");
				s2sManager.synchronousS2SLog();
				Date time = new Date();
				// "hh" is the 12-hour hour with no AM/PM marker, so 14:05 is logged as 02:05.
				DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				log.info("更新同步时间为:"+fmt.format(time));
				
			}else{
				log.info("UC连接失败");
			}
		} catch (Exception ex) {
			// The exception is logged at info level and swallowed, so the trigger still fires on
			// the next interval.
			log.info("S2S同步定时器同步失败");
			log.info(ex);
		}

	}

}
