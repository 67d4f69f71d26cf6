/*
 * Abstract base that calls a subclass's service() on a java.util.Timer thread at a fixed rate
 * measured in minutes. setAutoSyn(true) must come before start, which creates the timer and a
 * single AutoTask. Each tick goes through run, which skips the first, immediate tick. Clearing the
 * flag stops the timer at its next tick, while cancelTimer stops it at once.
 */
package com.rentedex.v3x.imo.util;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;

/**
 * 按分钟周期执行同步任务的抽象定时器
 *
 */
public abstract class AutoSynTimer {
	private static final Log log = LogFactory.getLog(AutoSynTimer.class);

	private Calendar calendar = Calendar.getInstance();
	private boolean isAutoSyn = false;
	private Timer timer = null; 
	

	private  AutoTask task= null;

	private  String synTime= null;
	
	private int mount=0;
	
	class AutoTask extends TimerTask {
		private AutoSynTimer currWork = null; 

		public AutoTask(AutoSynTimer work) {
			currWork = work;
		}

		public void run() {
			if(isAutoSyn){
				this.currWork.run();
			}
			else{
				timer.cancel();
				timer=null;
				task = null;
				log.info("同步定时器已经取消");
			}
		}
	}

	public boolean cancelTimer(){
		try{
			if(timer!=null&&task!=null){
				timer.cancel();
				timer=null;
				task = null;
			}
			log.info("同步定时器已经取消");
		}catch (Exception e) {
			log.error(e);
			timer=null;
			task = null;
		}
		return true;
	}
	
	
	/**
	 * 启动定时同步，s为间隔分钟数
	 */
	public void start(String type,String s) {
		if(!isAutoSyn){
			log.info(type+"同步定时器没有启用");
			return;
		}
		if(timer == null){
			timer = new Timer();
		}
		
		// While a task exists, further start calls do nothing, even with another interval; call
		// cancelTimer first to reschedule.
		if(task==null){
			mount=0;
			calendar.setTimeInMillis(System.currentTimeMillis());
			synTime = s;
			task = new AutoTask(this);
			// The period is s minutes in milliseconds, e.g. "10" gives 600000; a non-numeric s
			// throws NumberFormatException.
			timer.scheduleAtFixedRate(task, 0, 1000 * 60 * Long.parseLong(s));
			log.info(type+" "+calendar.getTime()+" 定时任务run..."+"  每隔: "+s+" 分钟执行自动同步");
	
		}
	}

	public void run() {
		synchronized (calendar) {
			calendar.setTimeInMillis(System.currentTimeMillis());
			
			//首次执行的延迟为0，跳过该次，之后按正常间隔执行
			if(mount!=0){
				// Moves the calendar back one interval, e.g. a tick at 10:30 with "10" becomes
				// 10:20, so service() can read that earlier time through getCalendar().
				calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - Integer.parseInt(this.synTime));
				if(service()){
					log.info("定时任务完成");
				}else{
					log.info("定时任务未完成");
				}
				
			}
			mount++;
		}
	
	}

	public abstract boolean service() ;
	
	
	public boolean isAutoSyn() {
		return isAutoSyn;
	}


	public void setAutoSyn(boolean isAutoSyn) {
		this.isAutoSyn = isAutoSyn;
	}


	public Calendar getCalendar() {
		return calendar;
	}


	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}
	
	 
	public static void main(String[] agrs){
		if(!StringUtils.hasText("2")||!NumberUtils.isDigits("2")|| "2".matches("^0+")){
			System.out.print("ddd");
		} 
	}

	
	 
	
	
}
