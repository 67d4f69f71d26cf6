/*
 * Runs another flow by name as one step of the current flow, on the same document. The child's
 * parameter set copies the caller's run parameters except flowId, then adds the configured
 * parameters after expanding ${...} in them against the caller's parameters, so configured values
 * override copied ones.
 */
package com.rentedex.v3x.dee.context;

import com.rentedex.v3x.dee.AbstractTask;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;

/**
 * flow中对另一个flow的调用：以当前文档和参数（加上配置的param）执行被引用的flow。
 */
public class FlowRef extends AbstractTask implements Adapter {
	private static final long serialVersionUID = 1L;

	private final String ref;
	private final Parameters parameters = new Parameters();

	public FlowRef(String ref) {
		this.ref = ref;
	}

	public void addParameter(String name, Object value) {
		parameters.add(name, value);
	}

	public Document execute(Document document) throws TransformException {
		Parameters params = new Parameters();
		for (com.rentedex.v3x.dee.Parameter p : document.getContext().getParameters()) {
			if (!"flowId".equals(p.getName())) {
				params.add(p.getName(), p.getValue());
			}
		}
		for (com.rentedex.v3x.dee.Parameter p : parameters) {
			// Configured values must be strings, because they are cast before expansion; with the
			// caller's id=7, a configured key=${id} reaches the child as 7.
			params.add(p.getName(), document.getContext().getParameters().evalString((String) p.getValue()));
		}
		// An unknown flow name surfaces as a TransformException thrown by executeFlow.
		return EngineController.getInstance(null).executeFlow(ref, document, params);
	}
}
