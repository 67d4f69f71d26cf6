/*
 * Runs a single background thread that drains a queue of IQ maps through one SendPacketTask.
 * getInstance returns the one shared instance. Producers call addIQ, which appends to a
 * synchronized list, and the thread takes maps from its head one at a time. The thread polls
 * faster while work keeps arriving and backs off when the queue stays empty.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.ctp.common.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SendPacketWorker {
	private static final Log log = LogFactory.getLog(SendPacketWorker.class);
	private static SendPacketWorker instance = new SendPacketWorker();
	private List<Map<String, Object>> maps = null;
	private IQThread iQThread = null;
	private S2SUtil s2sUtil;

	public static SendPacketWorker getInstance() {
		return instance;
	}

	private SendPacketWorker() {
		iQThread = new IQThread();
		// 创建初始容量为100的List
		maps = Collections.synchronizedList(new ArrayList<Map<String, Object>>(
				100));
	}

	public void start() {
		iQThread.start();
	}

	/**
	 * Stops the loop at its next check. The interrupt cuts short any sleep, whose exception is
	 * swallowed. The same thread cannot be started again, because a second Thread.start throws
	 * IllegalThreadStateException.
	 */
	public void stop() {
		iQThread.running = false;
		try {
			iQThread.interrupt();
		} catch (Exception e) {
		}
	}

	public void addIQ(Map<String, Object> map) {
		// running starts true, so maps added before start are kept. After stop they are dropped
		// without notice.
		if (iQThread.running) {
			maps.add(map);
		}
	}

	/**
	 * 获得数据队列的长度
	 */
	public int getQueueLengh() {
		return maps.size();
	}

	class IQThread extends Thread {
		private SendPacketTask task = new SendPacketTask();
		private int counter = 0;
		volatile boolean running = true;

		public IQThread() {
			super.setName("SendPacketWorker");
		}

		@Override
		public synchronized void start() {
			super.start();
			log.info("异步S2S同步守护进程启动");
		}

		@Override
		public void run() {
			if (s2sUtil == null)
				s2sUtil = (S2SUtil) AppContext.getBean("s2sUtil");
			while (running) {
				try {
					// While the sync switch is "1", every poll discards all queued maps.
					if (s2sUtil.getSynSwitch()) {
						maps.clear();
					}
					if (!maps.isEmpty()) {
						Map<String, Object> map = maps.remove(0);
						try {
							task.run(map);
						} catch (Throwable e) {
							log.error("", e);
						}
						counter = 0;
					} else {
						counter++;
					}
				} catch (Exception e) {
					log.error("", e);
				}
				// 队列连续多次为空时延长等待时间
				long sleepTime = 500;
				// counter counts consecutive empty polls and resets to 0 after each processed map.
				// That means no sleep between queued maps, 500 ms after the first through third
				// empty polls, and 8000 ms from the fourth on.
				if (counter > 3) {
					sleepTime = 8000;
				}
				if (counter > 0) {
					try {
						Thread.sleep(sleepTime);
					} catch (Throwable e) {
					}
				}
			}
		}
	}
}
