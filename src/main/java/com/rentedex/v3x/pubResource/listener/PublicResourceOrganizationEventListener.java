/*
 * Reacts to account creation by having the injected PublicResourceManager generate resources for
 * the new account.
 */
package com.rentedex.v3x.pubResource.listener;

import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.v3x.pubResource.manager.PublicResourceManager;

public class PublicResourceOrganizationEventListener {
	private PublicResourceManager publicResourceManager;
	/**
	 * The manager must be injected before any event arrives, or onAddAccount throws a
	 * NullPointerException.
	 */
	public void setPublicResourceManager(PublicResourceManager publicResourceManager) {
		this.publicResourceManager = publicResourceManager;
	}
	
	/**
	 * 当创建单位后，初始化资源
	 * @param evt
	 * @throws Exception
	 */
	@ListenEvent(event = AddAccountEvent.class)
	public void onAddAccount(AddAccountEvent evt) throws Exception{
		// Any exception from generateResource propagates out, since the method declares throws
		// Exception.
		publicResourceManager.generateResource(evt.getAccount().getId());
	}
}
