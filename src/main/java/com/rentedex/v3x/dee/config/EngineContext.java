/*
 * An insertion-ordered registry that configuration parsing builds and EngineController reads.
 */
package com.rentedex.v3x.dee.config;

import com.rentedex.v3x.dee.Dictionary;
import com.rentedex.v3x.dee.context.Flow;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 配置解析的结果：按名称登记的flow、数据源、字典、定时任务、脚本等。
 * 按名称取对象时，任务返回它所代表的对象；顶层没有的名称再到各flow的任务中查找。
 */
public class EngineContext {
	private final Map<String, Object> elements = new LinkedHashMap<String, Object>();

	public void add(String name, Object bean) {
		// A duplicate name replaces the earlier object but keeps the earlier entry's position.
		elements.put(name, bean);
	}

	public Collection<Object> getElements() {
		return elements.values();
	}

	public Object getElementByName(String name) {
		Object o = elements.get(name);
		// The fallback scans every flow's tasks; if several share the name, the last one found
		// wins, because the loop does not stop at the first match.
		if (o == null) {
			for (Object e : elements.values()) {
				if (e instanceof Flow) {
					for (Task t : ((Flow) e).getTaskList()) {
						if (name.equals(t.getName())) {
							o = t;
						}
					}
				}
			}
		}
		// A task is unwrapped to its source whether it was found at the top level or inside a
		// flow.
		return o instanceof Task ? ((Task) o).getSource() : o;
	}

	public Flow getFlowByName(String name) {
		Object o = elements.get(name);
		return o instanceof Flow ? (Flow) o : null;
	}

	public Dictionary getDictionaryByName(String name) {
		// An unknown name gives null; a name bound to anything other than a Dictionary throws
		// ClassCastException.
		return (Dictionary) getElementByName(name);
	}
}
