/*
 * Caps concurrent operations: start and end raise and lower a Counter, and check is true while the
 * count is below maxSize, or always if maxSize is zero or less; with maxSize 10, ten open starts
 * make it false.
 */
package com.rentedex.v3x.common.utils;

public class OperationCounter implements OperationControllable {

	private final Counter counter;

	// 最大允许同时并发的线程个数，如果为0，则不限制数量
	private long maxSize = 10;

	public OperationCounter(long maxSize) {
		this.counter = new Counter(maxSize);
		this.maxSize = maxSize;
	}

	private byte[] mutex = new byte[0];

	public boolean check() {
		if (maxSize <= 0) {
			return true;
		}
		boolean isFull = counter.count() >= maxSize;
		return !isFull;
	}

	private long buildKey() {
		return System.currentTimeMillis();
	}

	public void start() {
		counter.increase();
	}

	public void end() {
		counter.decrease();
	}

}
