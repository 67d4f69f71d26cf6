/*
 * Event published with the source id, app key and document id of an item being filed; all three
 * fields are package-visible, start null and are set through setters after construction.
 */
package com.rentedex.apps.doc.event;

import com.rentedex.v3x.event.Event;

public class DocFiledEvent extends Event{
	public DocFiledEvent(Object source) {
		super(source);
	}

	private static final long serialVersionUID = 1L;

	Long sourcesID;
	Integer appKey;
	Long docId;
	
	public Long getSourcesID() {
		return sourcesID;
	}
	public void setSourcesID(Long sourcesID) {
		this.sourcesID = sourcesID;
	}
	public Integer getAppKey() {
		return appKey;
	}
	public void setAppKey(Integer appKey) {
		this.appKey = appKey;
	}
	public Long getDocId() {
		return docId;
	}
	public void setDocId(Long docId) {
		this.docId = docId;
	}
	
}
