/*
 * Method annotation kept at run time and read by EventDispatcher. The marked method is invoked for
 * events that are instances of the event class, subclasses included.
 */
package com.rentedex.v3x.dee.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注flow监听器的方法：事件类型为event的事件发生时调用，方法以该事件为唯一参数。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ListenEvent {
	Class<? extends AbstractEvent> event();
}
