package com.rentedex.v3x.common.task;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** A task for TaskMonitorListenerTest: it records its parameter and fails on "fail". */
public class RecordingTask implements ExecutableTask {
	static final BlockingQueue<Object> ran = new ArrayBlockingQueue<Object>(10);

	public boolean run(Object paramobject) {
		ran.offer(paramobject);
		return !"fail".equals(paramobject);
	}
}
