/*
 * Base for online-user notification listeners that holds an organization manager and an online
 * manager, both set by injection. It leaves getType and handle to subclasses.
 */
package com.rentedex.v3x.cluster.listener;

import com.rentedex.v3x.cluster.notification.NotificationListener;
import com.rentedex.v3x.organization.manager.OnLineManager;
import com.rentedex.v3x.organization.manager.OrgManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractOnlineNotificationListener implements NotificationListener {
	protected static final Log logger = LogFactory.getLog(AbstractOnlineNotificationListener.class);

	private OrgManager orgManager;
	
	private OnLineManager onLineManager ;
	
	/**
	 * Returns the manager stored by setOnLineManager, which stays null until that setter has been
	 * called.
	 */
	public OnLineManager getOnlineManager() {
		return onLineManager;
	}

	public void setOnLineManager(OnLineManager onLineManager) {
		this.onLineManager = onLineManager;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
}
