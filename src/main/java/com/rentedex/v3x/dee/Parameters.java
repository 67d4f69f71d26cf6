/*
 * Keeps named parameters in insertion order, keyed by name, and expands ${name} placeholders in
 * strings. Flow.prepare merges a caller's set into the run's context through add, FlowRef builds a
 * child set the same way, and ColumnMapping and FlowRef expand configured expressions through
 * evalString.
 */
package com.rentedex.v3x.dee;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 有序的具名参数集合；也可作为Reader的Filter。字符串中的${name}由evalString替换为参数值。
 */
public class Parameters implements Filter, Serializable, Iterable<Parameter> {
	private static final long serialVersionUID = 1L;
	/**
	 * Captures the text between ${ and the first closing brace; an empty ${} never matches,
	 * because the group needs at least one character.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

	private final Map<String, Parameter> params = new LinkedHashMap<String, Parameter>();

	public Parameters add(String name, Object value) {
		// Re-adding a name updates the existing Parameter, so the entry keeps its original place
		// in iteration order.
		Parameter p = params.get(name);
		if (p == null) {
			params.put(name, new Parameter(name, value));
		} else {
			p.setValue(value);
		}
		return this;
	}

	public Parameter get(String name) {
		return params.get(name);
	}

	public Object getValue(String name) {
		Parameter p = params.get(name);
		return p == null ? null : p.getValue();
	}

	public void remove(String name) {
		params.remove(name);
	}

	public int size() {
		return params.size();
	}

	public Iterator<Parameter> iterator() {
		return params.values().iterator();
	}

	/**
	 * 把${name}替换为同名参数的值；没有该参数的变量保持原样。null返回null。
	 */
	public String evalString(String s) {
		if (s == null) {
			return null;
		}
		Matcher m = VARIABLE.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Parameter p = params.get(m.group(1));
			// An unknown name puts back the whole match, and a known name with a null value
			// becomes the text null; for example, with a=1, "id=${a},${b}" becomes "id=1,${b}".
			String v = p == null ? m.group() : String.valueOf(p.getValue());
			// quoteReplacement stops $ and \ in values from being read as group references.
			m.appendReplacement(sb, Matcher.quoteReplacement(v));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (Parameter p : params.values()) {
			// A length above 1 means something already follows the opening bracket, so commas
			// appear only between entries.
			if (sb.length() > 1) {
				sb.append(",");
			}
			sb.append(p);
		}
		return sb.append("]").toString();
	}
}
