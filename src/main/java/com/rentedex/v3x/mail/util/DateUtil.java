/*
 * Static helpers that format dates through Datetimes, using yyyy-MM-dd HH:mm:ss by default, and
 * parse date-time strings back into Date objects.
 */
package com.rentedex.v3x.mail.util;

public class DateUtil {

    public static String formatDate(java.util.Date date, String dateformat) {
        // Any exception from formatting is caught and turned into an empty string, so callers
        // never see a failure.
        try {
        	return com.rentedex.ctp.util.Datetimes.format(date, dateformat).toString();
        } catch (Exception ex) {
            return "";
        }
    }

    public static String formatDate(java.util.Date date) {
        String dateformat = "yyyy-MM-dd HH:mm:ss";
        return formatDate(date, dateformat);
    }

    public static String getDate() {
        java.util.Date d = new java.util.Date(System.currentTimeMillis());
        return formatDate(d);
    }
    
    public static java.util.Date getDate(String szDate) {
    	java.util.Date ret = com.rentedex.ctp.util.Datetimes.parseDatetime(szDate);
    	return ret;
    }

	
	/**
	 * Parses a sample date-time string and discards the result.
	 */
	public static void main(String[] args) {
		DateUtil du = new DateUtil();
		du.getDate("2005-11-12 15:28:23");
	}
    

}
