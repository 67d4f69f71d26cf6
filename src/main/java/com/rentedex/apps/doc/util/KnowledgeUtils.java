/*
 * Static helpers for knowledge-document pages: an HTML link builder, null-to-zero counting, a
 * builder that appends one advanced-search filter to an SQL string plus its named parameters,
 * day-boundary date helpers and average-score formatting. getSeniorSQL appends to the caller's
 * StringBuilder and fills the caller's parameter map, so both must be passed in and used together
 * afterwards.
 */
package com.rentedex.apps.doc.util;

import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

public class KnowledgeUtils {
	
	/**
	 * Uses a display-name limit of 20; the four-argument overload passes a null projectTypeId,
	 * which string concatenation writes into the script call as "null".
	 */
	public static String convertToLink(String showName, String title, long id, long frType, Long projectTypeId) {
		return convertToLink(showName, title, id, frType, projectTypeId, 20);
	}
	
	public static String convertToLink(String showName, String title, long id, long frType) {
		return convertToLink(showName, title, id, frType, null);
	}

	public static String convertToLink(String showName, String title, long id, long frType, Long projectTypeId, int limitLength) {
		return "<a class='link-blue' href=\"javascript:folderOpenFunById('" + id + "','" + frType + "','"+projectTypeId+"')\" title=\""
	        + Strings.toHTML(title) + "\">"+ Strings.toHTML(Strings.getLimitLengthString(showName, limitLength, "..")) + "</a>";
	}
	
	/**
	 * 处理count的空值问题
	 * @param count
	 * @return
	 */
	public static int filterNull(Number count) {
		return count == null ? 0 : count.intValue();
	}
	
	/**
	 * 封装高级搜索SQL
	 * @param sql
	 * @param params
	 * @param sqlAttr
	 * @return
	 */
	public static StringBuilder getSeniorSQL(StringBuilder sql, Map params, Map sqlAttr) {
	    // condition has the form table_attr_type_operator, e.g. "d_title_String_like"; a condition
	    // with fewer than four underscore-separated parts throws ArrayIndexOutOfBoundsException.
	    String condition = (String)params.get("condition");
	    Object val = params.get("value");
	    // "[, ]" is what a list of two empty strings prints as, i.e. an empty date range.
	    if(Strings.isBlank(condition) || "".equals(val) || val == null || "[, ]".equals(val.toString()))return sql;
        String[] conditions = condition.split("_");
        String tName = conditions[0];
        String attr = conditions[1];
        String type = conditions[2];
        String operate = conditions[3];
        if("equal".equals(operate))operate = "=";
        // Table, column and operator are concatenated straight into the SQL, so nothing is
        // appended unless they pass these checks.
        if(!isIdentifier(tName) || !isIdentifier(attr) || !isOperator(operate))return sql;
        if("Long".equals(type)) {
            // The parameter name is the column name, so two filters on the same column would
            // overwrite one parameter.
            sql.append(" and " + tName + "." + attr + " " + operate + ":" + attr);
            sqlAttr.put(attr, Long.valueOf((String)val));
        }
        if("String".equals(type)) {
            sql.append(" and " + tName + "." + attr + " " + operate + ":" + attr);
            if("like".equals(operate))
                sqlAttr.put(attr, "%" + val + "%");
            else
                sqlAttr.put(attr, val);
        }
        // Takes the second list element and uses the text after its first '|' as a Long; without a
        // '|' indexOf gives -1 and the whole string is parsed.
        if("LinkedList".equals(type)) {
        	LinkedList list = (LinkedList)val;
    		String str = (String)list.get(1);
    		String createrId = str.substring(str.indexOf("|")+1);
            sql.append(" and " + tName + "." + attr + " " + operate + ":" + attr);
            sqlAttr.put(attr, Long.valueOf(createrId));
        }
        // Each bound is optional; the parameters get suffixes 0 and 1 so both can coexist, and the
        // upper bound is moved to 23:59:59 to include the whole end day.
        if("Date".equals(type)) {
            LinkedList list = (LinkedList)val;
            if(!"".equals(((String)list.get(0)).trim())){
                sql.append(" and " + tName + "." + attr + " >= " + ":" + attr + "0");
                sqlAttr.put(attr+"0", Datetimes.parse(((String)list.get(0)).trim()));
            }
            if(!"".equals(((String)list.get(1)).trim())){
                sql.append(" and " + tName + "." + attr + " <= " + ":" + attr + "1");
                sqlAttr.put(attr+"1", Datetimes.parse(((String)list.get(1)).trim()+" 23:59:59"));
            }
        }
	    return sql;
	}
	
	private static boolean isIdentifier(String s) {
		// Accepts a letter followed by letters or digits only, so underscores, dots and spaces are
		// rejected.
		if (s == null || s.isEmpty() || !Character.isLetter(s.charAt(0))) return false;
		for (int i = 1; i < s.length(); i++) {
			if (!Character.isLetterOrDigit(s.charAt(i))) return false;
		}
		return true;
	}
	
	/**
	 * Accepts either an all-letter word such as "like" or a run made only of < > = !, such as ">="
	 * or "!="; mixed strings fail both.
	 */
	private static boolean isOperator(String s) {
		if (s == null || s.isEmpty()) return false;
		boolean word = true, symbol = true;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isLetter(c)) word = false;
			if ("<>=!".indexOf(c) < 0) symbol = false;
		}
		return word || symbol;
	}
	
	/**
	 * Dispatches on runtime type; any other value, including null, is returned unchanged.
	 */
	public static Object getFirstTime(Object dateTime) {
	    if (dateTime instanceof Date) return getFirstTime((Date)dateTime);
	    if (dateTime instanceof String) return getFirstTime((String)dateTime);
	    return dateTime;
	}

    public static Object getLastTime(Object dateTime) {
        if (dateTime instanceof Date) return getLastTime((Date)dateTime);
        if (dateTime instanceof String) return getLastTime((String)dateTime);
        return dateTime;
    }

	/**
	 * A null date means today; the result is midnight at the start of that day in the default time
	 * zone.
	 */
	public static Date getFirstTime(Date dateTime) {
		if (dateTime==null) {
			dateTime = new Date();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateTime);
		cal.set(Calendar.HOUR_OF_DAY,0);// set时分秒最大值、最小值
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.SECOND,0);
		cal.set(Calendar.MILLISECOND,0);
		return cal.getTime();
	}
	
	
	public static String getFirstTime(String dateTime) {
	    // Keeps only the first ten characters before appending the time; a null string throws
	    // NullPointerException.
	    if (dateTime.length()>10) dateTime = dateTime.substring(0, 10);
	    return dateTime = dateTime + " 00:00:00";
	}
	
	public static Date getLastTime(Date dateTime) {
        if (dateTime==null) {
            dateTime = new Date();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);
        cal.set(Calendar.HOUR_OF_DAY,23);
        cal.set(Calendar.MINUTE,59);
        cal.set(Calendar.SECOND,59);
        // Milliseconds are set to 999, while the String variant stops at 23:59:59.
        cal.set(Calendar.MILLISECOND,999);
        return cal.getTime();
    }
	
	public static String getLastTime(String dateTime) {
        if (dateTime.length()>10) dateTime = dateTime.substring(0, 10);
        return dateTime = dateTime + " 23:59:59";
    }
	
	/**
	 * Maps the average to a CSS class in half-star steps: below .25 rounds down, .25 to .74 gives
	 * "_5", .75 and above rounds up. E.g. 17/4 = 4.25 gives "stars4_5", 3.8 gives "stars4", no
	 * scores gives "stars0".
	 */
	public static String getAvgScoreClass(Double totalScore,Integer scoreCount){
		StringBuilder cls = new StringBuilder("stars");
		totalScore  = totalScore==null?0:totalScore;
		scoreCount  = scoreCount==null?0:scoreCount;
		if(Integer.valueOf(0).equals(scoreCount)){
			return cls+"0";
		}else{
			DecimalFormat df = new DecimalFormat("0.00");
			String s = df.format(totalScore/scoreCount);
			Integer xs = Integer.parseInt(s.substring(s.indexOf(".")+1,s.indexOf(".")+3));//两位小数
			if(xs<25){
				cls.append(s.substring(0, s.indexOf(".")));
			}else if(xs>=25&&xs<75){
				cls.append(s.substring(0, s.indexOf("."))+"_"+5);
			}else if(xs>=75){
				cls.append((Integer.valueOf(s.substring(0, s.indexOf(".")))+1));
			}
		}
		return cls.toString();
	}
	
	
	public static String getAvgScore(Double totalScore,Integer scoreCount){
		totalScore  = totalScore==null?0:totalScore;
		// A null or zero count is treated as 1, so the result is the total itself; e.g. 9 over 2
		// gives "4.5".
		scoreCount  = scoreCount==null?1:scoreCount==0?1:scoreCount;
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(totalScore/scoreCount);
	}
	
}
