/*
 * Holds one process-wide static map from String keys to IndexInfo; setReceiveMap swaps in any map,
 * and clearReceiveMap empties the current one unless it was set to null.
 */
package com.rentedex.v3x.index.queue;

import com.rentedex.v3x.index.share.datamodel.IndexInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateMap {
	private static Map<String, IndexInfo> receiveMap = new ConcurrentHashMap<String, IndexInfo>();

	public static Map<String, IndexInfo> getReceiveMap() {
		return receiveMap;
	}

	public static void setReceiveMap(Map<String, IndexInfo> receiveMap) {
		UpdateMap.receiveMap = receiveMap;
	}

	public static void clearReceiveMap() {
		if (receiveMap != null) {
			receiveMap.clear();
		}
	}

}
