/*
 * Keeps distinct, non-null Long ids in one static list shared by all callers; getFullList hands
 * back a copy and empties the list, or returns null when nothing is queued.
 */
package com.rentedex.v3x.index.queue;

import java.util.ArrayList;
import java.util.List;

public class IndexDBJobQueue {
	private static List<Long> list = new ArrayList<Long>();

	public static synchronized void add(Long id) {
		if (id == null) {
			return;
		}

		synchronized (list) {
			// List不允许加入相同值
			if (list.contains(id)) {
				return;
			}

			list.add(id);
		}
	}

	public static synchronized List<Long> getFullList() {
		synchronized (list) {
			if (list.size() > 0) {
				List<Long> result = new ArrayList<Long>(list);

				list.clear();

				return result;
			}

			return null;
		}
	}
}
