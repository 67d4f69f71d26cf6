/*
 * Holds an ordered task list and a list of listener classes, and turns the tasks into an ordered
 * map of named adapters for each run. Both execute and redo first merge the caller's parameters
 * into the document's context and set flowId, then pass the document, context, adapters and a
 * dispatcher to FlowUtil. Readers, processors and writers are wrapped in adapters that fire before
 * and after events through a dispatcher built from fresh listener instances; other task sources
 * are skipped.
 */
package com.rentedex.v3x.dee.context;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameter;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.Processor;
import com.rentedex.v3x.dee.Reader;
import com.rentedex.v3x.dee.TransformContext;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.Writer;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.config.EngineContext;
import com.rentedex.v3x.dee.config.Task;
import com.rentedex.v3x.dee.event.AfterProcessEvent;
import com.rentedex.v3x.dee.event.AfterReadEvent;
import com.rentedex.v3x.dee.event.AfterWriteEvent;
import com.rentedex.v3x.dee.event.BeforeProcessEvent;
import com.rentedex.v3x.dee.event.BeforeReadEvent;
import com.rentedex.v3x.dee.event.BeforeWriteEvent;
import com.rentedex.v3x.dee.event.EventDispatcher;
import com.rentedex.v3x.dee.util.FlowUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 一个转换流程：依次执行的任务和监听器。任务可以是适配器，也可以是Reader、Processor、Writer
 * （读取时以flow参数为Filter，前后发出读、处理、写事件）；其他对象（如监听器节点）不执行。
 */
public class Flow {
	private static Log log = LogFactory.getLog(Flow.class);

	private final String name;
	private boolean debug;
	/**
	 * setTaskList replaces the list as a whole; the list is read again on every run, so changes
	 * take effect at the next run.
	 */
	private List<Task> taskList = new ArrayList<Task>();
	/**
	 * These are classes, not instances: every dispatcher creates new listeners, so no listener
	 * state survives across runs or steps.
	 */
	private final List<Class<?>> listeners = new ArrayList<Class<?>>();

	public Flow(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public List<Task> getTaskList() {
		return taskList;
	}

	public void setTaskList(List<Task> taskList) {
		this.taskList = taskList;
	}

	public void addListener(Class<?> listener) {
		listeners.add(listener);
	}

	/**
	 * 执行flow。参数与文档已有的参数合并，flowId为flow名称；调试模式下全部适配器同步记录日志。
	 */
	public Document execute(Document document, Parameters params) throws TransformException {
		// A missing document is created before prepare touches its context.
		document = FlowUtil.newIfAbsent(document);
		TransformContext context = prepare(document, params);
		LinkedHashMap<String, Adapter> adapters = getAdapters();
		// The last argument names the adapters whose logs are written synchronously: all of them
		// in debug mode, none otherwise.
		return FlowUtil.executeInNormal(document, context, params, newDispatcher(), adapters, this,
				debug ? adapters.keySet() : null);
	}

	/**
	 * 从名为startWith的任务起重新执行出错的flow；日志记在原执行ID（oldSyscId）下。
	 */
	public Document redo(Document document, String startWith, Parameters params, EngineContext engineContext,
			EventDispatcher dispatcher) throws TransformException {
		// The first redo records the current run's id; later redos find oldSyscId already set and
		// keep the original id.
		if (params.get("oldSyscId") == null) {
			params.add("oldSyscId", document.getContext().getId());
		}
		TransformContext context = prepare(document, params);
		// A supplied dispatcher is used as given; only a null one makes the flow build a fresh
		// dispatcher from the listener classes.
		return FlowUtil.executeInRedo(document, context, params, startWith,
				dispatcher == null ? newDispatcher() : dispatcher, getAdapters(), this);
	}

	private TransformContext prepare(Document document, Parameters params) {
		TransformContext context = document.getContext();
		if (context == null) {
			context = new TransformContext();
			document.setContext(context);
		}
		// Skipping when params is the context's own set avoids merging a set into itself; values
		// from params overwrite same-named ones, so context a=1 merged with params a=2,b=3 gives
		// a=2,b=3.
		if (params != null && params != context.getParameters()) {
			for (Parameter p : params) {
				context.getParameters().add(p.getName(), p.getValue());
			}
		}
		// flowId is written only when missing, so a run on a document whose context already has a
		// flowId keeps that value.
		if (context.getParameters().get("flowId") == null) {
			context.getParameters().add("flowId", name);
		}
		return context;
	}

	private EventDispatcher newDispatcher() {
		EventDispatcher dispatcher = new EventDispatcher();
		for (Class<?> c : listeners) {
			try {
				// A listener class that cannot be instantiated is logged and skipped, and the run
				// continues without it.
				dispatcher.addListener(c.newInstance());
			} catch (Exception e) {
				log.error("监听器无法实例化：" + c.getName(), e);
			}
		}
		return dispatcher;
	}

	private LinkedHashMap<String, Adapter> getAdapters() {
		LinkedHashMap<String, Adapter> map = new LinkedHashMap<String, Adapter>();
		for (Task task : taskList) {
			Adapter adapter = toAdapter(task.getSource());
			if (adapter != null) {
				// An unnamed task gets a positional key made from the flow name and the number of
				// adapters so far: flow f with an unnamed first adapter gives f_1. Skipped sources
				// do not advance the count, and a repeated name replaces the earlier adapter.
				String key = task.getName() != null ? task.getName() : name + "_" + (map.size() + 1);
				map.put(key, adapter);
			}
		}
		return map;
	}

	private Adapter toAdapter(final Object source) {
		// An Adapter is used as is, so an object that is both an Adapter and a Reader runs as an
		// adapter and fires no read events.
		if (source instanceof Adapter) {
			return (Adapter) source;
		}
		if (!(source instanceof Reader || source instanceof Processor || source instanceof Writer)) {
			return null;
		}
		return new Adapter() {
			private static final long serialVersionUID = 1L;

			public Document execute(Document document) throws TransformException {
				// Each wrapped step builds its own dispatcher, so its listener instances differ
				// from the ones passed to FlowUtil for the whole flow.
				EventDispatcher dispatcher = newDispatcher();
				TransformContext ctx = document.getContext();
				Document result;
				if (source instanceof Reader) {
					dispatcher.fireEvent(new BeforeReadEvent(Flow.this).setContext(ctx));
					// A reader ignores the incoming document and reads with the context's
					// parameters as its filter.
					result = ((Reader) source).execute(ctx.getParameters());
					dispatcher.fireEvent(new AfterReadEvent(Flow.this).setContext(ctx));
				} else if (source instanceof Processor) {
					dispatcher.fireEvent(new BeforeProcessEvent(Flow.this).setContext(ctx));
					result = ((Processor) source).execute(document);
					dispatcher.fireEvent(new AfterProcessEvent(Flow.this).setContext(ctx));
				} else {
					dispatcher.fireEvent(new BeforeWriteEvent(Flow.this).setContext(ctx));
					result = ((Writer) source).execute(document);
					dispatcher.fireEvent(new AfterWriteEvent(Flow.this).setContext(ctx));
				}
				// A null result keeps the incoming document, so this wrapper never returns null to
				// the next step.
				return result == null ? document : result;
			}

			public String toString() {
				return source.toString();
			}
		};
	}
}
