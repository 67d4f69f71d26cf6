/*
 * Holds the system parameters in one process-wide Properties instance, filled by init and put and
 * read by key. Each read expands ${name} references through interpolateHelper, using the stored
 * parameters first and then JVM system properties. The stored text keeps the reference, so a later
 * put of the referenced key changes what earlier keys read. Expansion is one level deep: a
 * substituted value that itself holds ${...} is inserted as written.
 */
package com.rentedex.ctp.common.constants;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统参数：启动时由 web.xml 的 context-param、数据源设置文件和集群设置放入，全系统按键读取。
 * 值里的 ${key} 在读取时换成别的参数或 JVM 系统属性的值。
 */
public class SystemProperties {
	/** 保存应用根路径的参数名，可由 context-param config.A8ApplicationRoot.key 改掉 */
	public static String CONFIG_APPLICATION_ROOT_KEY = "A8ApplicationRoot";

	/**
	 * Group 1 is the name between the braces; it must be non-empty and free of '}', so "${}" is
	 * left untouched.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

	private static final SystemProperties instance = new SystemProperties();

	private final Properties properties = new Properties();

	private SystemProperties() {
	}

	public static SystemProperties getInstance() {
		return instance;
	}

	/** 整批放入，已有的键被覆盖 */
	public void init(Properties props) {
		if (props != null) {
			for (String key : props.stringPropertyNames()) {
				put(key, props.getProperty(key));
			}
		}
	}

	/** 值为 null 时删掉这个键 */
	public void put(String key, String value) {
		if (key == null) {
			return;
		}
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}

	public String getProperty(String key) {
		// A null key reads as absent instead of reaching the table, which rejects null keys.
		String value = key == null ? null : properties.getProperty(key);
		return value == null ? null : interpolateHelper(value, properties);
	}

	public String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : value;
	}

	public Integer getIntegerProperty(String key) {
		String value = getProperty(key);
		// Blank values count as absent. Otherwise the trimmed text must be a valid int, e.g. " 42
		// " gives 42, or Integer.valueOf throws NumberFormatException.
		return value == null || value.trim().length() == 0 ? null : Integer.valueOf(value.trim());
	}

	public int getIntegerProperty(String key, int defaultValue) {
		Integer value = getIntegerProperty(key);
		return value == null ? defaultValue : value;
	}

	/**
	 * 把 template 里的 ${key} 换成 props 里的值，找不到时取 JVM 系统属性，再找不到就原样留下
	 */
	public static String interpolateHelper(String template, Properties props) {
		// Fast path: text without "${" needs no matcher.
		if (template == null || template.indexOf("${") < 0) {
			return template;
		}
		Matcher m = VARIABLE.matcher(template);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// With props null, only JVM system properties are consulted.
			String value = props == null ? null : props.getProperty(m.group(1));
			if (value == null) {
				value = System.getProperty(m.group(1));
			}
			// quoteReplacement keeps '$' and '\' in a value literal. An unresolved reference is
			// put back as its whole match, so ${x} stays ${x} when neither source has x.
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
