/*
 * Task that converts one IndexInfo's content and then adds it to an IndexManager, logging any
 * Exception rather than letting it escape run.
 */
package com.rentedex.v3x.index.queue;

import com.rentedex.v3x.index.convert.Convertor;
import com.rentedex.v3x.index.share.datamodel.IndexInfo;
import com.rentedex.v3x.index.share.interfaces.IndexManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ParseHandle implements Runnable {
	private volatile IndexInfo info;
	private IndexManager manager;

	private static final Log log = LogFactory.getLog(ParseHandle.class);

	public ParseHandle(IndexInfo indexInfo, IndexManager indexManager) {
		this.info = indexInfo;
		this.manager = indexManager;
	}

	public void run() {
		try {
			// If conversion throws, addToIndex is skipped for this info.
			Convertor.contentConvertor(info);
			manager.addToIndex(info);

		} catch (Exception e) {
			e.printStackTrace();
			log.error("parse error!", e);
		}

	}

}
