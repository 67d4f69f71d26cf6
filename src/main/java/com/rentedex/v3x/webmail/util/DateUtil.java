/*
 * Formats and parses java.util.Date values through Datetimes, defaulting to the pattern
 * "yyyy-MM-dd HH:mm:ss". The one-argument formatDate and the no-argument getDate both funnel into
 * the two-argument formatDate, while parsing goes straight to Datetimes.parseDatetime.
 */
package com.rentedex.v3x.webmail.util;

import com.rentedex.ctp.util.Datetimes;

import java.util.Date;

public class DateUtil {

    /**
     *
     * @param date java.util.Date
     * @param dateformat SimpleDateFormat类型 如 "yyyy-MM-dd HH:mm:ss";
     */
    public static String formatDate(java.util.Date date, String dateformat) {
    	// Any exception raised while formatting is swallowed and "" returned, so callers cannot
    	// tell a failure from an empty result.
    	try{
        return Datetimes.format(date, dateformat).toString();
    	}catch(Exception e){
    		return "";
    	}
    }

    /**
     *
     * @param date java.util.Date
     * @return java.lang.String yyyy-MM-dd HH:mm:ss
     */
    public static String formatDate(java.util.Date date) {
        String dateformat = "yyyy-MM-dd HH:mm:ss";
        String datestr = "";
        datestr = formatDate(date, dateformat);
        return datestr;
    }

    /**
     * get format date
     * @return String
     */

    public static String getDate() {
        // Captures the current instant and formats it with the default pattern, giving text shaped
        // like "2005-11-12 15:28:23".
        java.util.Date d = new java.util.Date(System.currentTimeMillis());
        return formatDate(d);
    }

    public static java.util.Date getDate(String szDate) 
    {
    	// Unlike formatDate, nothing here catches exceptions, so whatever parseDatetime throws
    	// reaches the caller.
    	Date ret = Datetimes.parseDatetime(szDate);
    	return ret;
    }
    
    public static void main(String[] args) {
        // getDate is static, so calling it through this instance works only because Java resolves
        // static calls by the reference's type.
        DateUtil dateutil = new DateUtil();

        java.util.Date mydate = dateutil.getDate("2005-11-12 15:28:23");
    }
}
