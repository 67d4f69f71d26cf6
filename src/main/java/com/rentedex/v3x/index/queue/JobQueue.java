/*
 * Per-instance buffer of IndexInfo items that drops nulls but keeps duplicates; getFullList,
 * synchronized with add, returns a copy and clears the buffer, or returns null when it is empty.
 */
package com.rentedex.v3x.index.queue;

import com.rentedex.v3x.index.share.datamodel.IndexInfo;

import java.util.ArrayList;
import java.util.List;

public class JobQueue {
	private List<IndexInfo> list = null;

	public JobQueue() {
		list = new ArrayList<IndexInfo>();
	}

	public synchronized void add(IndexInfo info) {
		if (info == null) {
			return;
		}

		list.add(info);
	}

	public synchronized List<IndexInfo> getFullList() {
		if (list.size() > 0) {
			List<IndexInfo> result = new ArrayList<IndexInfo>(list);

			list.clear();

			return result;
		}

		return null;
	}

}
