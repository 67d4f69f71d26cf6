/*
 * Goes through the listeners in the order they were added and calls every public method marked
 * @ListenEvent whose event class accepts the event. A failing listener method is logged, and
 * dispatch goes on with the rest.
 */
package com.rentedex.v3x.dee.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 把事件分发给监听器对象中以@ListenEvent标注、事件类型相符的方法。监听器的异常只记日志。
 */
public class EventDispatcher {
	private static Log log = LogFactory.getLog(EventDispatcher.class);

	private final List<Object> listeners = new ArrayList<Object>();

	public void addListener(Object listener) {
		listeners.add(listener);
	}

	public void fireEvent(AbstractEvent event) {
		for (Object listener : listeners) {
			// getMethods returns public methods only, inherited ones included, so an annotated
			// private or protected method is never called.
			for (Method m : listener.getClass().getMethods()) {
				ListenEvent le = m.getAnnotation(ListenEvent.class);
				// isInstance also matches subclasses, so a method listening for AbstractEvent
				// receives every event, including FlowStartEvent and ErrorEvent.
				if (le != null && le.event().isInstance(event)) {
					try {
						// The event is the single argument. A method with any other parameter list
						// fails inside invoke and is only logged.
						m.invoke(listener, event);
					} catch (Exception e) {
						log.error("监听器执行出错：" + listener.getClass().getName() + "." + m.getName(), e);
					}
				}
			}
		}
	}
}
