/*
 * Base class of every event in the event mechanism; it only hands the source object to
 * EventObject.
 */
package com.rentedex.v3x.event;

import java.util.EventObject;

/**
 * 该类继承于Java常用的事件类，
 * 是事件机制中所有事件的基类。
 */
public class Event extends EventObject {

    private static final long serialVersionUID = -2794147263937359159L;

    public Event(Object source) {
        super(source);
    }


}
