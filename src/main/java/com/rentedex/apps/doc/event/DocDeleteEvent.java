/*
 * Event carrying the source id and app key of a deleted item; both fields start null and are
 * filled through setters after constructing the event with its source.
 */
package com.rentedex.apps.doc.event;

import com.rentedex.v3x.event.Event;

public class DocDeleteEvent extends  Event{
	public DocDeleteEvent(Object source) {
		super(source);
	}

	private static final long serialVersionUID = 1L;

	Long sourcesID;
	Integer appKey;
	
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
}
