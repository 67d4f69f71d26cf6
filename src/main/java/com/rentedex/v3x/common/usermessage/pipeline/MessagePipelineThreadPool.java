/*
 * Queues messages for one pipeline and delivers them in batches from worker threads that share one
 * list guarded by mutex. add appends messages and counts them as undelivered. Each worker drains
 * the whole list into an array, calls invoke outside the lock, then lowers the count and wakes
 * awaitDelivered. The pool starts with one thread and adds more, up to poolThreadMaxSize, once the
 * queue exceeds poolMaxSize.
 */
package com.rentedex.v3x.common.usermessage.pipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessagePipelineThreadPool {
	
	private static final Log log = LogFactory.getLog(MessagePipelineThreadPool.class);
	
	private MessagePipeline messagePipeline;
	private List<MessagePipelineThread> messagePipelineThreads = new Vector<MessagePipelineThread>(1);
	
	private List<Message> messages = new ArrayList<Message>(500);
	private Object mutex = new Object();
	/** The messages added and not yet through the pipeline's invoke (guarded by the mutex). */
	private int undelivered = 0;
	
	private int poolMaxSize = 50000;
	private int poolThreadMaxSize = 3;
	
	public MessagePipelineThreadPool(MessagePipeline messagePipeline, int poolMaxSize, int poolThreadMaxSize) {
		this.messagePipeline = messagePipeline;
		this.poolMaxSize = poolMaxSize;
		this.poolThreadMaxSize = poolThreadMaxSize;
		newMessagePipelineThread();
	}
	
	public MessagePipeline getMessagePipeline() {
		return messagePipeline;
	}
	
	public String getPipelineName() {
		return messagePipeline.getName();
	}

	public void add(Message message) {
		synchronized (mutex) {
			// The size is checked before appending, so with poolMaxSize 50000 a thread is added
			// only on an add made when more than 50000 messages are already queued.
			if(messages.size() > poolMaxSize && messagePipelineThreads.size() < poolThreadMaxSize) {
				newMessagePipelineThread();
			}
			messages.add(message);
			undelivered++;
		}
	}
	
	public void add(List<Message> newMessages) {
		synchronized (mutex) {
			if(messages.size() > poolMaxSize && messagePipelineThreads.size() < poolThreadMaxSize) {
				newMessagePipelineThread();
			}
			messages.addAll(newMessages);
			undelivered += newMessages.size();
		}
	}
	
	/** Waits at most the given time until the messages added so far have gone through the pipeline; whether they have. */
	public boolean awaitDelivered(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		synchronized (mutex) {
			// Each pass recomputes the time left from the fixed deadline. The loop stops at zero
			// because wait(0) would wait without limit. A non-positive millis returns at once.
			for(long left = millis; undelivered > 0 && left > 0; left = end - System.currentTimeMillis()) {
				mutex.wait(left);
			}
			return undelivered == 0;
		}
	}
	
	private void newMessagePipelineThread() {
		MessagePipelineThread t = new MessagePipelineThread();
		t.start();
		messagePipelineThreads.add(t);
	}
	
	public synchronized void start() {
		
	}
	
	public synchronized void stop() {
		for(MessagePipelineThread t:messagePipelineThreads) {
			try { t.interrupt(); }catch(Exception e) { }
			t.running = false;
		}
	}
	
	public synchronized void destroyThread(MessagePipelineThread t) {
		try { t.interrupt(); }catch(Throwable e) { }
		t.running = false;
		messagePipelineThreads.remove(t);
	}

	public List<MessagePipelineThread> getMessagePipelineThreads() {
		return messagePipelineThreads;
	}
	
	public class MessagePipelineThread extends Thread {
		
		public MessagePipelineThread() {
			super("UserMessagePipeline-" + messagePipeline.getName());
		}
		
		private int counter = 0;
		volatile boolean running = true;
		long lastRuntime = -1;
		
		public void run() {
			while(running) {
				boolean ready;
				synchronized (mutex) {
					// A batch is taken when more than 1000 messages are queued or more than 30000
					// ms have passed since this thread's last batch. lastRuntime starts at -1, so
					// a new thread delivers the first message it sees.
					ready = !messages.isEmpty() && (messages.size() > 1000 || System.currentTimeMillis() - lastRuntime > 30000L);
				}
				if(ready) {
					Message[] batch = null;
					synchronized (mutex) {
						batch = messages.toArray(new Message[messages.size()]);
						messages.clear();
					}
					if(batch != null) try {
						messagePipeline.invoke(batch);
					}catch (Throwable e) {
						log.error("", e);
					}
					synchronized (mutex) {
						// The count is lowered even when invoke threw, so awaitDelivered stops
						// waiting on a failed batch.
						undelivered -= batch.length;
						mutex.notifyAll();
					}
					lastRuntime = System.currentTimeMillis();
					counter = 0;
				}else {
					counter ++;
				}
				long millis = 1000L;
				// The thread polls every 1000 ms and slows to 5000 ms after four idle checks in a
				// row; a delivery resets the count.
				if(counter > 3) {
					millis = 5000L;
				}
				if(millis > 0) try { Thread.sleep(millis); }catch(Throwable e) {}
			}
		}
	}
	
}
