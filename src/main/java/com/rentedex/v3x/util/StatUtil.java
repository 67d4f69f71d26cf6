/*
 * Builds maps of java.sql.Timestamp period bounds for statistics queries, keyed by fixed strings
 * such as "BeginOfMonth" and "EndOfDay". getStatDate(String) computes month and day bounds with
 * GregorianCalendar from a given or current time, and takes week bounds from Datetimes. The
 * no-argument getStatDate takes every bound from Datetimes and adds the quarter bounds. Each call
 * builds a fresh HashMap, and getSpecificDate and getQuarterDate return null on invalid input.
 */
package com.rentedex.v3x.util;

import com.rentedex.ctp.util.Datetimes;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StatUtil {
    private static final Log log = LogFactory.getLog(StatUtil.class);
    /**
     * 取得缺省统计日期map get defaultmap from this method
     *
     * @return Map (BeginOfMonth,EndOfMonth,BeginOfWeek,EndOfWeek,BeginOfDay,EndOfDay)
     */
    
    @SuppressWarnings("unchecked")
    public static Map<String, Timestamp> getDefaultStatDate() {
        // Passing null makes getStatDate fall back to the current time.
        return StatUtil.getStatDate(null);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Timestamp> getStatDate(String comeTime) {
        Calendar cal = new GregorianCalendar();
        Date date = null; // 有传过来的时间则解析成date

        if (null != comeTime) {
            // A parse failure is only logged. The date stays null and the code below falls back to
            // the current time.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss"); // 定义日期格式
            try {
                date = dateFormat.parse(comeTime);
            } catch (ParseException e) {
                log.error(e.getMessage(), e);
            }
        }

        if (null == date) { // 没有传进来时间
            // Null input and unparseable input both end here, so callers cannot tell a bad string
            // from no string.
            date = new Date();
        }

        // 要用今天的时间计算本月的开始时间结束时间周的开始类推。
        // 这个就是为计算方便用
        cal.setTime(date);
        // 当前日及当前月的天数
        int dayofmonth = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // getActualMaximum gives the real length of this month: 28 or 29 for February depending on
        // the leap year, otherwise 30 or 31. This puts the month end on the last actual day.
        int daysofmonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 当前月的开始时间
        Calendar cal2 = new GregorianCalendar(year, month, 1, 0, 0, 0);
        // 当前月的结束时间
        Calendar cal3 = new GregorianCalendar(year, month, daysofmonth, 23, 59, 59);

        // The calendars were built with explicit hour, minute and second fields, so their
        // milliseconds are zero. End bounds therefore read 23:59:59.000.
        Date date2 = cal2.getTime();
        Date date3 = cal3.getTime();

        // Week bounds come from Datetimes and use the parsed date rather than the calendar.
        Date date4 = Datetimes.getFirstDayInWeek(date);
        Date date5 = Datetimes.getLastDayInWeek(date);

        // 当前天的开始时间
        Calendar cal6 = new GregorianCalendar(year, month, dayofmonth, 0, 0,
                0);
        // 当前天的结束时间
        Calendar cal7 = new GregorianCalendar(year, month, dayofmonth, 23,
                59, 59);
        Date date6 = cal6.getTime();
        Date date7 = cal7.getTime();

        Timestamp stamp2 = new Timestamp(date2.getTime());
        Timestamp stamp3 = new Timestamp(date3.getTime());

        Timestamp stamp4 = new Timestamp(date4.getTime());
        Timestamp stamp5 = new Timestamp(date5.getTime());

        Timestamp stamp6 = new Timestamp(date6.getTime());
        Timestamp stamp7 = new Timestamp(date7.getTime());

        // Always holds exactly six keys: month, week and day bounds.
        Map<String,Timestamp> map = new HashMap<String,Timestamp>();

        map.put("BeginOfMonth", stamp2);
        map.put("EndOfMonth", stamp3);
        map.put("BeginOfWeek", stamp4);
        map.put("EndOfWeek", stamp5);
        map.put("BeginOfDay", stamp6);
        map.put("EndOfDay", stamp7);

        return map;
    }

    /**
     * 取得特定日期时间段
     *
     * @param comeBeginTime
     *            开始时间
     * @param comeEndTime
     *            结束时间
     * @return Map: can get "BeginOfTime" & "EndOfTime"
     */
    @SuppressWarnings("unchecked")
    public static Map getSpecificDate(String comeBeginTime, String comeEndTime) {

        // Either argument being null yields null rather than a partial map.
        if (null == comeBeginTime || null == comeEndTime) {
            return null;
        }

        // Uses a 24-hour HH pattern. A string holding only a date part, with no time, fails to
        // parse.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss"); // 定义日期格式
        Date date1 = null;
        Date date2 = null;
        Map<String,Timestamp> map = new HashMap<String,Timestamp>();

        try {
            date1 = dateFormat.parse(comeBeginTime);
            date2 = dateFormat.parse(comeEndTime);
        } catch (ParseException e) {
            log.error(e.getMessage(), e);
            // One bad string discards both values.
            return null;
        }

        // Begin and end are not checked against each other, so a begin later than the end passes
        // through unchanged.
        Timestamp stamp1 = new Timestamp(date1.getTime());
        Timestamp stamp2 = new Timestamp(date2.getTime());

        map.put("BeginOfTime", stamp1);
        map.put("EndOfTime", stamp2);

        return map;
    }

    /**
     * 取得季度的开始和结束时间 get quarter's begintime and endtime Map
     *
     * @param comeYear
     *            年份
     * @param comeQuarter
     *            季度(1-4)
     * @return Map: can get "BeginOfQuarter" & "EndOfQuarter"; null if the quarter is invalid
     */
    @SuppressWarnings("unchecked")
    public static Map getQuarterDate(int comeYear, int comeQuarter) {

        // Any quarter outside 1 to 4 returns null before the switch. The default branch is
        // therefore never reached, and cal1 and cal2 are always set at the getTime calls.
        if (comeQuarter != 1 && comeQuarter != 2 && comeQuarter != 3
                && comeQuarter != 4) {
            return null;
        }

        Calendar cal1 = null;
        Calendar cal2 = null;
        Map<String,Timestamp> map = new HashMap<String,Timestamp>();

        switch (comeQuarter) {
            case 1:
                cal1 = new GregorianCalendar(comeYear, Calendar.JANUARY, 1, 0,
                        0, 0); // 第一季度的开始时间
                // Quarter end days never vary with leap years (March 31, June 30, September 30,
                // December 31), so constants suffice. For example, quarter 2 spans April 1
                // 00:00:00 to June 30 23:59:59.
                cal2 = new GregorianCalendar(comeYear, Calendar.MARCH, 31, 23,
                        59, 59); // 第一季度的结束时间
                break;

            case 2:
                cal1 = new GregorianCalendar(comeYear, Calendar.APRIL, 1, 0, 0,
                        0); // 第二季度的开始时间
                cal2 = new GregorianCalendar(comeYear, Calendar.JUNE, 30, 23,
                        59, 59); // 第二季度的结束时间
                break;

            case 3:
                cal1 = new GregorianCalendar(comeYear, Calendar.JULY, 1, 0, 0,
                        0); // 第三季度的开始时间
                cal2 = new GregorianCalendar(comeYear, Calendar.SEPTEMBER, 30,
                        23, 59, 59); // 第三季度的结束时间
                break;

            case 4:
                cal1 = new GregorianCalendar(comeYear, Calendar.OCTOBER, 1, 0,
                        0, 0); // 第四季度的开始时间
                cal2 = new GregorianCalendar(comeYear, Calendar.DECEMBER, 31,
                        23, 59, 59); // 第四季度的结束时间
                break;

            default:
                break;
        }

        Date d1 = cal1.getTime();
        Date d2 = cal2.getTime();

        Timestamp t1 = new Timestamp(d1.getTime());
        Timestamp t2 = new Timestamp(d2.getTime());

        map.put("BeginOfQuarter", t1);
        map.put("EndOfQuarter", t2);

        return map;
    }

    /**
     * 取得标准时间:日,周,月,季度 get StatDate from this method
     *
     * @return Map (BeginOfQuarter,EndOfQuarter,BeginOfMonth,EndOfMonth......)
     */
    @SuppressWarnings("unchecked")
    public static Map getStatDate() {

        // today is read once and shared by the week, month and quarter helpers. The day bounds
        // come from helpers that take no date.
        Date today = new Date();
        Timestamp beginOfDay = new Timestamp(Datetimes.getTodayFirstTime()
                .getTime());
        Timestamp endOfDay = new Timestamp(Datetimes.getTodayLastTime()
                .getTime());
        Timestamp beginOfWeek = new Timestamp(Datetimes
                .getFirstDayInWeek(today).getTime());
        Timestamp endOfWeek = new Timestamp(Datetimes.getLastDayInWeek(today)
                .getTime());
        Timestamp beginOfMonth = new Timestamp(Datetimes
                .getFirstDayInMonth(today).getTime());
        Timestamp endOfMonth = new Timestamp(Datetimes.getLastDayInMonth(today)
                .getTime());
        Timestamp beginOfQuarter = new Timestamp(Datetimes.getFirstDayInSeason(
                today).getTime());
        Timestamp endOfQuarter = new Timestamp(Datetimes
                .getLastDayInSeason(today).getTime());
        // Holds eight keys: the six from getStatDate(String) plus BeginOfQuarter and EndOfQuarter.
        Map<String,Timestamp> map = new HashMap<String,Timestamp>();
        map.put("BeginOfDay", beginOfDay);
        map.put("EndOfDay", endOfDay);
        map.put("BeginOfWeek", beginOfWeek);
        map.put("EndOfWeek", endOfWeek);
        map.put("BeginOfMonth", beginOfMonth);
        map.put("EndOfMonth", endOfMonth);
        map.put("BeginOfQuarter", beginOfQuarter);
        map.put("EndOfQuarter", endOfQuarter);
        return map;
    }
}
