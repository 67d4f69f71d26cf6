/*
 * Trims idle or dead worker threads from every pipeline pool, using a periodic task registered
 * through TimerHolder when init runs.
 */
package com.rentedex.v3x.common.usermessage.pipeline;

import com.rentedex.v3x.common.timer.TimerHolder;

import java.util.List;

public class MessagePipelineMonitor {
	
	private MessagePipelineManager messagePipelineManager;
	
	public void setMessagePipelineManager(
			MessagePipelineManager messagePipelineManager) {
		this.messagePipelineManager = messagePipelineManager;
	}

	public void init() {
		TimerHolder.newTimer(new Runnable() {
			public void run() {
				List<String> messagePipelineNames = messagePipelineManager.getAllMessagePipelineName();
				for(String name:messagePipelineNames) {
					MessagePipelineThreadPool pool = messagePipelineManager.getMessagePipelineThreadPool(name);
					List<MessagePipelineThreadPool.MessagePipelineThread> messagePipelineThreads = pool.getMessagePipelineThreads();
					// A pool with one thread is left alone, and each pass removes at most one
					// thread per pool: the first that is dead or has not finished a batch within
					// 300000 ms. A thread that never delivered still has lastRuntime -1, so it
					// counts as idle.
					if(messagePipelineThreads.size() > 1) {
						for(MessagePipelineThreadPool.MessagePipelineThread thread:messagePipelineThreads) {
							if(System.currentTimeMillis() - thread.lastRuntime > 300000L || !thread.isAlive()) {
								pool.destroyThread(thread);
								break;
							}
						}
					}
				}
			}
		}, 100, 600000L);
	}
	
}
