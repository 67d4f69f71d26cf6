package com.rentedex.apps.bulletin.event;

import com.rentedex.apps.bulletin.bo.BulDataBO;
import com.rentedex.v3x.event.Event;

/** Fired when a bulletin is published from another application (collaboration, document, API). */
public class BulletinAddEvent extends Event {
	private static final long serialVersionUID = 1L;
	private BulDataBO bulDataBO;

	public BulletinAddEvent(Object source) {
		super(source);
	}

	public BulDataBO getBulDataBO() {
		return bulDataBO;
	}

	public void setBulDataBO(BulDataBO bulDataBO) {
		this.bulDataBO = bulDataBO;
	}
}
