/*
 * Carries the state of one flow run: a random UUID id fixed at construction, the Parameters that
 * adapters read and Flow.prepare merges into, and a lazily created attribute map. After
 * deserialization the map is null, so getAttribute returns null until setAttribute creates a new
 * map.
 */
package com.rentedex.v3x.dee;

import com.rentedex.v3x.dee.context.EngineController;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 一次flow执行的上下文：执行ID、参数和属性。属性只在本次执行中有效，不随文档序列化。
 */
public class TransformContext implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Every new context gets a new id; Flow.redo stores the failed run's id as oldSyscId, so its
	 * logs stay under that id.
	 */
	private final String id = UUID.randomUUID().toString();
	private Parameters parameters = new Parameters();
	private transient Map<String, Object> attributes;

	public String getId() {
		return id;
	}

	public Parameters getParameters() {
		return parameters;
	}

	public void setParameters(Parameters parameters) {
		this.parameters = parameters;
	}

	public Object getAttribute(String name) {
		return attributes == null ? null : attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		if (attributes == null) {
			attributes = new HashMap<String, Object>();
		}
		attributes.put(name, value);
	}

	public void removeAttribute(String name) {
		if (attributes != null) {
			attributes.remove(name);
		}
	}

	/** 按名称查找引擎中登记的对象（flow、数据源、字典等）。 */
	public Object lookup(String name) {
		// Goes through the engine singleton with a null home, so the first call may parse the
		// configuration and start the engine from the default DEE_HOME.
		return EngineController.getInstance(null).lookup(name);
	}
}
