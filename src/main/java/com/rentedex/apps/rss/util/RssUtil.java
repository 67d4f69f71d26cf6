/*
 * Static RSS helpers: a check of the RSS switch in the system configuration, and a formatter that
 * turns a millisecond span into a localized coarse duration.
 */
package com.rentedex.apps.rss.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.config.SystemConfig;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RssUtil {

    private static Log log = LogFactory.getLog(RssUtil.class);

    /**
     * Day span in milliseconds is 86,400,000, which still fits in an int.
     */
    private static final int minuteMillis = 60 * 1000;
    private static final int hourMillis   = 60 * minuteMillis;
    private static final int dayMillis    = 24 * hourMillis;

    private static SystemConfig systemConfig = null;


    /**
     * The bean is looked up from AppContext on first use and the cached instance is reused after
     * that.
     */
    private static SystemConfig getSystemConfig() {
        if(systemConfig==null){
            systemConfig = (SystemConfig)AppContext.getBean("systemConfig");
        }
        return systemConfig;
    }


    /**
     * 检查RSS模块是否被启用
     * @return 是否被启用
     */
    public static boolean rssModuleEnabled(){
        boolean flag = false;
        String value;
        try{
            //通过systemConfig类获取配置后台的rss启用设置
            value = getSystemConfig().get("rss_enable");
            // Only the exact value "enable" turns the module on; null or any other value leaves it
            // off.
            flag = "enable".equals(value);
        }catch(Exception e) {
            // Any lookup failure is logged and the module is treated as off.
            log.error("",e);
        }
        return flag;
    }

    /**
     * 通过传入的毫秒数转换成时间
     * @param distanceTime 传入毫秒
     * @return 返回描述时间
     */
    public static String getDistanceTime(long distanceTime) {
        long day = distanceTime / dayMillis;
        long hour = distanceTime / hourMillis;
        long minute = distanceTime / minuteMillis;
        // Only the largest nonzero unit is shown, e.g. 90,000,000 ms gives day 1 and "1" plus the
        // day text, while 5,400,000 ms gives hour 1.
        if (day > 0) {
            return day + ResourceUtil.getString("rss.date.time.day");
        } else if (hour > 0) {
            return hour + ResourceUtil.getString("rss.date.time.hour");
        } else if (minute == 0) {
            minute = 1;
            return minute + ResourceUtil.getString("rss.date.time.minute");
        } else {
            return minute + ResourceUtil.getString("rss.date.time.minute");
        }
    }
}
