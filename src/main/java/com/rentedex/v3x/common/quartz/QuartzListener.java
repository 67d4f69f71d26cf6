/*
 * Starts and stops one process-wide Quartz Scheduler as a SystemInitialitionInterface hook.
 * getScheduler builds the scheduler on first use and keeps it in a static field. When
 * NotificationManager reports that clustering is enabled, it loads the cluster properties file
 * under the application folder; otherwise it uses Quartz's default configuration. initialized then
 * starts the scheduler, and destroyed shuts it down.
 */
package com.rentedex.v3x.common.quartz;

import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.SystemInitialitionInterface;

import javax.servlet.ServletContextEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 启动quartz实例
 */
public class QuartzListener implements SystemInitialitionInterface{
    private static Log log = LogFactory.getLog(QuartzListener.class);
	private static SchedulerFactory sf;
	private static Scheduler sched = null;
		
	/**
	 * 销毁时关闭Scheduler
	 * */
    @Override
    public void destroyed(ServletContextEvent event) {
        try {
                // If building the scheduler failed, sched is still null here, and the resulting
                // NullPointerException is caught and logged.
                sched.shutdown();
        } catch (Exception e) {
            log.error("", e);
        }
    }

    /**
     * 初始化时通过SchedulerFactory得到Scheduler的对象，启动执行quartz
     * **/
    @Override
    public void initialized(ServletContextEvent event) {
        try {
           // The returned value is ignored; the call matters only because it fills the static
           // sched that the next line uses.
           this.getScheduler();
           sched.start();
           
        } catch (Exception e) {
            log.error("", e);
        }
    }
    
    public static Scheduler getScheduler() throws SchedulerException{
    	if(sched == null){
	    	try {
				if(NotificationManager.getInstance().isEnabled()){
					String filename = SystemEnvironment.getA8ApplicationFolder() + "/WEB-INF/classes/conf/quartz-cluster.properties";
					sf = new StdSchedulerFactory(filename);
					log.info("启动Quartz集群。");
				}else{
					sf = new StdSchedulerFactory();
				}
				
				sched = sf.getScheduler();
			} catch (SchedulerException e) {
				log.error("", e);
			}
    	}
    	
    	return sched;
    }
}
