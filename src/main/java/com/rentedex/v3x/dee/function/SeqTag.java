/*
 * Mapping function that keeps named counters in a static map shared by every SeqTag instance and
 * thread. A counter starts at zero on first use.
 */
package com.rentedex.v3x.dee.function;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * seq/curr函数：引擎内按名称计数的序列。curr为0时取下一个值，为1时取当前值。
 */
public class SeqTag extends Tag {
	private static final ConcurrentMap<String, AtomicLong> SEQUENCES = new ConcurrentHashMap<String, AtomicLong>();

	private String seqName;
	private int curr;

	public void setSeqName(String seqName) {
		this.seqName = seqName;
	}

	public void setCurr(int curr) {
		this.curr = curr;
	}

	public Object execute() {
		// putIfAbsent followed by get keeps a single AtomicLong per name, even when two threads
		// create it at once.
		SEQUENCES.putIfAbsent(seqName, new AtomicLong());
		AtomicLong seq = SEQUENCES.get(seqName);
		// Any curr other than 1 advances the counter. For a new name, the first seq call returns
		// 1, while curr=1 before any seq call returns 0.
		return curr == 1 ? seq.get() : seq.incrementAndGet();
	}
}
