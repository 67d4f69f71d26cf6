/*
 * Prints each read, process and write stage event to the console and passes a counter through the
 * event context attribute "a". Each method is bound to one event type by ListenEvent. The printed
 * labels state the value expected when events come in the order before read, after read, before
 * process, after process, before write, after write: null, 1, 2, null, 1, 2. Each handler sets or
 * removes "a" for the next one to check.
 */
package com.rentedex.v3x.dee.listener;

import com.rentedex.v3x.dee.event.AfterProcessEvent;
import com.rentedex.v3x.dee.event.AfterReadEvent;
import com.rentedex.v3x.dee.event.AfterWriteEvent;
import com.rentedex.v3x.dee.event.BeforeProcessEvent;
import com.rentedex.v3x.dee.event.BeforeReadEvent;
import com.rentedex.v3x.dee.event.BeforeWriteEvent;
import com.rentedex.v3x.dee.event.ListenEvent;

/**
 * 将读取、处理、写入各阶段的事件输出到控制台 
 */
public class ConsoleEventListener {

	@ListenEvent(event = BeforeReadEvent.class)
	public void beforeRead(BeforeReadEvent be){
		System.out.println("before read");
		System.out.println("context:null=="+be.getContext().getAttribute("a"));
		be.getContext().setAttribute("a", 1);
	}

	@ListenEvent(event = AfterReadEvent.class)
	public void afterRead(AfterReadEvent be){
		System.out.println("after read");
		System.out.println("1=="+be.getContext().getAttribute("a"));
		be.getContext().setAttribute("a", 2);
	}
	
	@ListenEvent(event = BeforeProcessEvent.class)
	public void beforeProcessEvent(BeforeProcessEvent be){
		System.out.println("before process");
		System.out.println("2=="+be.getContext().getAttribute("a"));
		// Removed rather than reset so the after-process handler sees null, matching its printed
		// label.
		be.getContext().removeAttribute("a");
	}
	
	@ListenEvent(event = AfterProcessEvent.class)
	public void afterProcessEvent(AfterProcessEvent be){
		System.out.println("after process");
		System.out.println("context:null=="+be.getContext().getAttribute("a"));
		be.getContext().setAttribute("a", 1);
	}

	@ListenEvent(event = BeforeWriteEvent.class)
	public void beforeWriteEvent(BeforeWriteEvent be){
		System.out.println("before write");
		System.out.println("1=="+be.getContext().getAttribute("a"));
		be.getContext().setAttribute("a", 2);
	}
	
	@ListenEvent(event = AfterWriteEvent.class)
	public void afterWriteEvent(AfterWriteEvent be){
		System.out.println("after write");
		// The last handler only reads, leaving "a" at 2 in the context.
		System.out.println("2=="+be.getContext().getAttribute("a"));
	}
}
