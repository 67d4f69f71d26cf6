/*
 * Resolves a named object through the engine on every execution and runs it if it is an Adapter; a
 * missing name or a target that is not an adapter throws TransformException.
 */
package com.rentedex.v3x.dee.context;

import com.rentedex.v3x.dee.AbstractTask;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;

import java.util.HashMap;
import java.util.Map;

/**
 * flow中对引擎里另一个已命名任务的引用，执行时取被引用的适配器执行。
 */
public class TaskRef extends AbstractTask implements Adapter {
	private static final long serialVersionUID = 1L;

	private final String ref;
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public TaskRef(String ref) {
		this.ref = ref;
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Document execute(Document document) throws TransformException {
		// Flow does not implement Adapter and lookup prefers flows, so a ref that names a flow
		// always fails the check below.
		Object target = EngineController.getInstance(null).lookup(ref);
		if (!(target instanceof Adapter)) {
			throw new TransformException("引用的任务不存在或不能执行：" + ref);
		}
		return ((Adapter) target).execute(document);
	}
}
