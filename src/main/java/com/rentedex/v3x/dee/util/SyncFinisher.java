/*
 * Runs a batch of Runnable workers and waits for them together. Workers are collected with
 * addWorker. A subclass's start must create countDownLatch and launch them. await then blocks
 * until each launched worker has counted down. Because countDownLatch starts null, calling await
 * before start throws NullPointerException.
 */
package com.rentedex.v3x.dee.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 一组并行工作的同步结束：start启动全部工作，await等待它们都结束。
 */
public abstract class SyncFinisher {
	protected List<Worker> workers = new ArrayList<Worker>();
	protected CountDownLatch countDownLatch;

	/** 一项工作，结束时（无论成败）计数减一 */
	public abstract class Worker implements Runnable {
		public abstract void work();

		public void run() {
			try {
				work();
			} finally {
				countDownLatch.countDown();
			}
		}
	}

	public void addWorker(Worker worker) {
		workers.add(worker);
	}

	public abstract void start();

	public void await() throws InterruptedException {
		countDownLatch.await();
	}

	/**
	 * Only empties the list. A latch already created by start keeps its count.
	 */
	public void clearWorker() {
		workers.clear();
	}
}
