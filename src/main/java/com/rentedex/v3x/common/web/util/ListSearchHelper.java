/*
 * Captures a list search's expression type and value from request parameters into thread-local
 * storage, so later code on the same thread can read the value as a string, number, boolean or
 * array. pickupExpression must run before the getters, which otherwise see nothing or a previous
 * pickup's values. remove clears both slots. Separate helpers bind a parameter map onto a
 * Hibernate Query, split a map into parallel name and value arrays, and convert strings to and
 * from Base64.
 */
package com.rentedex.v3x.common.web.util;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;

/**
 * 从请求中取出列表查询的表达式类型和表达式值，按线程保存。
 */
public class ListSearchHelper {
	
	public static final String defaultExpressionTypeParamName = "expressionType";
	public static final String defaultExpressionValueParamName = "expressionValue";
	/**
	 * Thread-local, so concurrent requests on different threads each see only their own
	 * expression.
	 */
	private static ThreadLocal<String> expressionType = new ThreadLocal<String>();
	private static ThreadLocal<String> expressionValue = new ThreadLocal<String>();
	private static final Log log = LogFactory.getLog(ListSearchHelper.class);

	
	/**
	 * @param acceptableExpressionTypes	- 只接受以下定义的表达式方式。如果此参数为null，那么不检查。
	 */
	public static void pickupExpression(HttpServletRequest request, String[] acceptableExpressionTypes) {
		pickupExpression(request, acceptableExpressionTypes, defaultExpressionTypeParamName, defaultExpressionValueParamName);
	}
	
	/**
	 * @param acceptableExpressionTypes	- 只接受以下定义的表达式方式。如果此参数为null，那么不检查。
	 */
	public static void pickupExpression(HttpServletRequest request,
			String[] acceptableExpressionTypes,
			String expressionTypeParamName,
			String expressionValueParamName) {
		// Clearing first means an early return below leaves nothing behind from an earlier pickup
		// on this thread.
		remove();
		String et = StringUtils.trimToNull(request.getParameter(expressionTypeParamName));
		String ev = StringUtils.trimToNull(request.getParameter(expressionValueParamName));
		// Both parameters must be non-blank after trimming; otherwise nothing is stored.
		if(et == null || ev == null)
			return;
		
		// A type outside the accepted list is logged and dropped, leaving both slots empty.
		if(acceptableExpressionTypes != null) {
			boolean expressionTypeIsValid = false;
			for (String s : acceptableExpressionTypes) {
				if(et.equals(s))
					expressionTypeIsValid = true;
			}
			if(expressionTypeIsValid == false) {
				log.warn("无效的 " + expressionTypeParamName + " 值，忽略：" + et);
				return;
			}
		}
		
		expressionType.set(et);
		expressionValue.set(ev);
		
		return;
	}
	
	public static String getExpressionType() {
		return expressionType.get();
	}
	
	public static String getExpressionValueString() {
		return expressionValue.get();
	}
	
	/**
	 * Returns null, with a warning, when the value is not a number or no value is stored, because
	 * Long.valueOf rejects null with NumberFormatException.
	 */
	public static Long getExpressionValueLong() {
		String ev = getExpressionValueString();
		try {
			return Long.valueOf(ev);
		} catch (NumberFormatException e) {
			log.warn("无效的数字，忽略：" + ev);
			return null;
		}
	}
	
	/**
	 * @param booleanValues - 所有类似 “true” 等字符串的值
	 */
	public static Boolean getExpressionValueBoolean(boolean collectionType, String[] booleanValues) {
		// Returns collectionType when the value matches any entry case-insensitively, otherwise
		// its negation; with collectionType true and entries {"true","1"}, "TRUE" gives true and
		// "no" gives false.
		String ev = getExpressionValueString();
		if(booleanValues != null) {
			for (String b : booleanValues) {
				if(ev.equalsIgnoreCase(b))
					return Boolean.valueOf(collectionType);
			}
		}
		return Boolean.valueOf(collectionType == false);
	}
	
	public static String[] getExpressionValueStringArray(String regex) {
		String ev = getExpressionValueString();
		if(ev == null)
			return null;
		
		return ev.split(regex);
	}
	
	public static Long[] getExpressionValueLongArray(String regex) {
		String ev = getExpressionValueString();
		if(ev == null)
			return null;
		
		// Tokens that are not numbers are skipped with a warning, so "1,x,3" split on "," gives
		// [1, 3].
		String[] tokens = ev.split(regex);
		List<Long> list = new LinkedList<Long>();
		for (String t : tokens) {
			try {
				list.add(Long.valueOf(t));
			} catch (NumberFormatException e) {
				log.warn("无效的数字，忽略：" + t);
			}
		}
		Long[] r = new Long[list.size()];
		list.toArray(r);
		return r;
	}
	
	public static void remove() {
		expressionType.remove();
		expressionValue.remove();
	}
	
	/**
	 * Collection values are bound with setParameterList, for example to fill an IN list; every
	 * other value, null included, goes through setParameter.
	 */
	public static void setQueryNamedParameters(Query query, Map<String, Object> parameters) {
		if(query == null || parameters == null)
			return;
		
		for (String pn : parameters.keySet()) {
			Object pv = parameters.get(pn);
			if(pv instanceof Collection)
				query.setParameterList(pn, (Collection)pv);
			else
				query.setParameter(pn, pv);
		}
		
		return;
	}
	
	/**
	 * Returns {names, values} as two arrays where index i of each refers to the same entry, in the
	 * map's key iteration order.
	 */
	public static Object[] getParameterArray(Map<String, Object> parameters) {
		String[] pn = new String[parameters.size()];
		Object[] pv = new Object[parameters.size()];
		int j = 0;
		for (String k : parameters.keySet()) {
			pn[j] = k;
			pv[j] = parameters.get(k);
			j++;
		}
		return new Object[] {pn, pv};
	}
	
	/**
	 * 把字符串进行 Base64 编码
	 * @param str 待编码的字符串
	 * @return 编码后的字符串，如果传入的字符串为null，或者在编码过程中出现异常，则返回null
	 */
	public static String encodeBase64(String str) {
		if (str == null)
			return null;

		try {
			// The string is encoded as UTF-8 bytes, so non-ASCII text round-trips through
			// decodeBase64, which reads the decoded bytes as UTF-8.
			return new String(Base64.encodeBase64(str.getBytes("UTF8")));
		}
		catch (UnsupportedEncodingException e) {
		}
		return null;
	}
	
	public static String decodeBase64(String base64Str) throws UnsupportedEncodingException {
		if(base64Str == null)
			return null;
		
		return new String(org.apache.commons.codec.binary.Base64.decodeBase64(base64Str.getBytes()),
				"UTF8");
	}
}
