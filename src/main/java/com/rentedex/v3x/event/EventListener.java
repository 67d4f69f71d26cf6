/*
 * Contract for a listener: handle processes an event, and the async flag tells the dispatcher
 * whether to run it on its own thread.
 */
package com.rentedex.v3x.event;

/**
 * 事件监听器接口。
 * 使用该接口，可处理事件，以及设置对事件的同步或异步处理。
 */
interface EventListener {
    public void handle(Event event);
    public boolean async();
    public boolean async(boolean async);
}
