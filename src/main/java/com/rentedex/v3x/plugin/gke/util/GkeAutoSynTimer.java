/*
 * Abstract base that calls a subclass's service() on a fixed-rate java.util.Timer. A caller turns
 * on isAutoSyn and then calls start with an interval in minutes. Each tick goes through the inner
 * task to run(), which sets the shared calendar to the start of the past interval before calling
 * service(), so subclasses read that time through getCalendar(). Clearing isAutoSyn makes the next
 * tick cancel the timer, while cancelTimer cancels it at once.
 */
package com.rentedex.v3x.plugin.gke.util;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class GkeAutoSynTimer
{

    private static final Log log = LogFactory.getLog(GkeAutoSynTimer.class);

    private Calendar calendar = Calendar.getInstance();
    private boolean isAutoSyn = false;
    private Timer timer = null;
    private AutoTask task = null;
    private String synTime = null;
    private int mount = 0;

    class AutoTask extends TimerTask
    {

        private GkeAutoSynTimer currWork = null;

        public void run()
        {
            if (isAutoSyn)
                currWork.run();
            else
            {
                // Clearing both fields lets a later start() create a fresh Timer and task, since a
                // cancelled Timer cannot schedule again.
                timer.cancel();
                timer = null;
                task = null;
                log.info("同步定时器已经取消");
            }
        }

        public AutoTask(GkeAutoSynTimer autoSynTimer)
        {
            currWork = autoSynTimer;
        }
    }

    //取消
    public boolean cancelTimer() {
        try {

	    	if(timer!=null&& task!= null){
	            timer.cancel();
	            timer = null;
	            task = null;
	    	}
            log.info("同步定时器已经取消");
        }catch(Exception e){
        	log.error(e);
        	timer = null;
            task = null;
        }
        return true;
    }

    public void start(String type,String time)
    {
        if (!isAutoSyn)
        {
            log.info(type+"同步定时器没有启用");
            return;
        }
        if (timer == null)
            timer = new Timer();
        // While a task exists, start does nothing, so a new interval takes effect only after
        // cancelTimer. A time of "10" gives a period of 600000 ms, and the first tick fires
        // immediately.
        if (task == null)
        {
            mount = 0;
            calendar.setTimeInMillis(System.currentTimeMillis());
            synTime = time;
            task = new AutoTask(this);
            timer.scheduleAtFixedRate(task, 0L, Long.parseLong(time) * 60000L);
            log.info((new StringBuilder(String.valueOf(type))).append(" ").append(calendar.getTime()).append(" 定时任务run...").append("  每隔: ").append(time).append(" 分钟执行自动同步").toString());
        }
    }

    /*
     *  线程执行 
     */
    public void run()
    {
        synchronized (calendar)
        {
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The immediate first tick (mount 0) only increments the count, so service first runs
            // one full interval after start.
            if (mount != 0)
            {
                // Calendar is lenient by default, so at 10:05 with synTime "10" the minute becomes
                // -5 and normalizes to 9:55.
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - Integer.parseInt(synTime));
                if (service())
                    log.info("定时任务完成");
                else
                    log.info("定时任务未完成");
            }
            mount++;
        }
    }

    public abstract boolean service();

    /**
     * @return isAutoSyn：是否自动同步
     */
    public boolean isAutoSyn()
    {
        return isAutoSyn;
    }

    /**
     * @param isAutoSyn：是否自动同步
     */
    public void setAutoSyn(boolean isAutoSyn)
    {
        this.isAutoSyn = isAutoSyn;
    }

    /**
     * @return calendar：同步时间标记
     */
    public Calendar getCalendar()
    {
        return calendar;
    }

    /**
     * @param calendar：同步时间标记
     */
    public void setCalendar(Calendar calendar)
    {
        this.calendar = calendar;
    }

}
