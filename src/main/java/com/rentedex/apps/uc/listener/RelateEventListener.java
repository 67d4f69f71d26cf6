/*
 * Receives people-relation events asynchronously and writes one info log entry per event,
 * forwarding nothing further. Its collaborators are supplied through setters.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.v3x.peoplerelate.event.RelateEvent;
import com.rentedex.v3x.peoplerelate.manager.PeopleRelateManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RelateEventListener {

	private static final Log log = LogFactory.getLog(RelateEventListener.class);
	
	private S2SManager s2sManager;
	
	private PeopleRelateManager peopleRelateManager;

	private S2SUtil s2sUtil;
	
	public void setS2sManager(S2SManager s2sManager) {
		this.s2sManager = s2sManager;
	}
	
	public void setPeopleRelateManager(PeopleRelateManager peopleRelateManager) {
		this.peopleRelateManager = peopleRelateManager;
	}
	
	public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}
	/**
	 * The handler runs asynchronously, so an exception here is caught and logged rather than
	 * reaching the thread that fired the event.
	 */
	@ListenEvent(event = com.rentedex.v3x.peoplerelate.event.RelateEvent.class, async = true)
    public void listenEventRelate(com.rentedex.v3x.peoplerelate.event.RelateEvent event) {
		try {
			log.info("");
		} catch (Exception e) {
			log.error("",e);
		}
	}
}
