package com.rentedex.ctp.util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

import com.alibaba.fastjson.JSON;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.web.util.WebUtil;

/**
 * Reads the parameters of a request: the JSON object that a page posts as <code>_json_params</code>
 * (its members, or one of its domains, a nested object named after a form part), typed values of a
 * parameter map, and maps to beans and back.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ParamUtil {

	public static final String JSON_PARAMS_KEY = "_json_params";
	public static final String THREAD_CONTEXT_JSONSTR_KEY = "THREAD_CONTEXT_JSONSTR_KEY";

	private static String jsonString() {
		String json = (String) AppContext.getThreadContext(THREAD_CONTEXT_JSONSTR_KEY);
		HttpServletRequest request = WebUtil.getRequest();
		if (json == null && request != null) {
			json = (String) request.getAttribute(JSON_PARAMS_KEY);
			if (json == null) {
				json = request.getParameter(JSON_PARAMS_KEY);
			}
		}
		return json;
	}

	/** The members of the posted JSON object; empty where none was posted. */
	public static Map getJsonParams() {
		String json = jsonString();
		if (Strings.isBlank(json)) {
			return new HashMap();
		}
		Object o = JSON.parse(json);
		return o instanceof Map ? (Map) o : new HashMap();
	}

	/** The member of the posted JSON object that holds the fields of one part of a form. */
	public static Map getJsonDomain(String domain) {
		Object o = getJsonParams().get(domain);
		return o instanceof Map ? (Map) o : new HashMap();
	}

	public static String getString(Map params, String key) {
		return getString(params, key, null);
	}

	/** A request's parameter map holds arrays: their first value is read. */
	public static String getString(Map params, String key, String defaultValue) {
		Object value = params == null ? null : params.get(key);
		if (value instanceof Object[]) {
			value = ((Object[]) value).length == 0 ? null : ((Object[]) value)[0];
		}
		return value == null ? defaultValue : String.valueOf(value);
	}

	public static Long getLong(Map params, String key) {
		return getLong(params, key, null);
	}

	public static Long getLong(Map params, String key, Long defaultValue) {
		String s = getString(params, key);
		return Strings.isBlank(s) ? defaultValue : Long.valueOf(s.trim());
	}

	public static Integer getInt(Map params, String key) {
		return getInt(params, key, null);
	}

	public static Integer getInt(Map params, String key, Integer defaultValue) {
		String s = getString(params, key);
		return Strings.isBlank(s) ? defaultValue : Integer.valueOf(s.trim());
	}

	/** The value as a double; a blank one gives the default, and so does an unreadable one unless <code>strict</code>. */
	public static Double getDouble(Map params, String key, double defaultValue, boolean strict) {
		String s = getString(params, key);
		if (Strings.isBlank(s)) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			if (strict) {
				throw e;
			}
			return defaultValue;
		}
	}

	/** The patterns of the dates that the pages post, longest first. */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * Sets the bean's properties from the map's values of the same names; null values too if
	 * <code>withNull</code>. A date property takes a posted date (one of DATE_PATTERNS; blank is null).
	 */
	public static <T> T mapToBean(Map params, T bean, boolean withNull) {
		for (Object o : params.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			String name = String.valueOf(e.getKey());
			if ((e.getValue() == null && !withNull) || !PropertyUtils.isWriteable(bean, name)) {
				continue;
			}
			try {
				Object value = e.getValue();
				if (value instanceof String && Date.class.equals(PropertyUtils.getPropertyType(bean, name))) {
					value = toDate((String) value);
				}
				BeanUtils.copyProperty(bean, name, value);
			} catch (Exception ex) {
				throw new IllegalArgumentException("Cannot set " + name + " of " + bean.getClass().getName(), ex);
			}
		}
		return bean;
	}

	private static Date toDate(String text) throws ParseException {
		if (Strings.isBlank(text)) {
			return null;
		}
		for (String pattern : DATE_PATTERNS) {
			if (text.trim().length() == pattern.length()) {
				return DateUtil.parse(text.trim(), pattern);
			}
		}
		throw new ParseException(text, 0);
	}

	public static <T> List<T> mapsToBeans(List<Map<String, Object>> maps, Class<T> clazz, boolean withNull) {
		List<T> beans = new ArrayList<T>();
		for (Map<String, Object> map : maps) {
			try {
				beans.add(mapToBean(map, clazz.newInstance(), withNull));
			} catch (InstantiationException e) {
				throw new IllegalArgumentException(e);
			} catch (IllegalAccessException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return beans;
	}

	/** Puts the bean's readable properties into the map; null ones too if <code>withNull</code>. */
	public static Map beanToMap(Object bean, Map map, boolean withNull) {
		try {
			Map<String, Object> described = PropertyUtils.describe(bean);
			for (Map.Entry<String, Object> e : described.entrySet()) {
				if (!"class".equals(e.getKey()) && (e.getValue() != null || withNull)) {
					map.put(e.getKey(), e.getValue());
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return map;
	}
}
