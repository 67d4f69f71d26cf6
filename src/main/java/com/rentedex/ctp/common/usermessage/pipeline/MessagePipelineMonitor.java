/*
 * Runs one background thread that checks the thread pool of every pipeline name the manager
 * reports once a minute and removes a stalled or dead worker. init must run after
 * setMessagePipelineManager, because the thread reads the manager as soon as it starts.
 */
package com.rentedex.ctp.common.usermessage.pipeline;

import com.rentedex.v3x.common.usermessage.pipeline.MessagePipelineManager;

import com.rentedex.ctp.common.log.CtpLogFactory;

import java.util.List;

import org.apache.commons.logging.Log;

public class MessagePipelineMonitor {

	private static final Log log = CtpLogFactory.getLog(MessagePipelineMonitor.class);

	private MessagePipelineManager messagePipelineManager;

	/**
	 * In minutes; 5 gives a limit of 5 * 60 * 1000 = 300000 ms since a worker's lastRuntime.
	 */
	private int messagePipelineThreadTimeout = 5;

	public void setMessagePipelineManager(
			MessagePipelineManager messagePipelineManager) {
		this.messagePipelineManager = messagePipelineManager;
	}

	public void init() {
		MessagePipelineMonitorThread t = new MessagePipelineMonitorThread();
		t.start();

		log.info("消息通道超时监测线程启动");
	}

	public class MessagePipelineMonitorThread extends Thread {

		public MessagePipelineMonitorThread() {
			super("UserMessageMonitorThread");
		}

		public void run() {
			// With MessagePipelineManagerImpl this is the live name list that initialize clears
			// and refills, so each pass sees the current names.
			List<String> messagePipelineNames = messagePipelineManager
					.getAllMessagePipelineName();

			while (true) {

				for (String name : messagePipelineNames) {
					MessagePipelineThreadPool pool = messagePipelineManager
							.getMessagePipelineThreadPool(name);

					List<MessagePipelineThreadPool.MessagePipelineThread> messagePipelineThreads = pool
							.getMessagePipelineThreads();

					// A pool with only one worker is never trimmed, and the break removes at most
					// one worker per pool per pass.
					if (messagePipelineThreads.size() > 1) {
						for (MessagePipelineThreadPool.MessagePipelineThread thread : messagePipelineThreads) {
							if ((System.currentTimeMillis() - thread.lastRuntime) > (messagePipelineThreadTimeout * 60 * 1000)
									|| !thread.isAlive()) { // 超过超时时间,销毁线程
								pool.destroyThread(thread);
								break;
							}
						}
					}
				}
				try {
					Thread.sleep(1 * 60 * 1000L);
				} catch (Throwable e) {

				}
			}
		}
	}
}
