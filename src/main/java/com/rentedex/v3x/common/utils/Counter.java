/*
 * Keeps a running count that increase, decrease and reset change while holding one private lock
 * object; count returns the current value, which can fall below zero.
 */
package com.rentedex.v3x.common.utils;

class Counter {
	private long size;

	public Counter(long maxSize) {
		this.size = 0;
	}

	private byte[] mutex = new byte[0];

	/**
	 * 减小size计器
	 */
	public void decrease() {
		synchronized (mutex) {
			this.size--;
		}
	}

	/**
	 * 增加size计器
	 */
	public void increase() {
		synchronized (mutex) {
			this.size++;
		}
	}

	public void reset() {
		synchronized (mutex) {
			this.size = 0;
		}
	}

	public long count() {
		return size;
	}

}
