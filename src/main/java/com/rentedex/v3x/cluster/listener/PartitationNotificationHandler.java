/*
 * Reloads partition information when a partition-reload notification arrives, by rerunning init on
 * the injected partition manager. The manager must be set through the setter before notifications
 * are handled. Any Exception raised during the reload is logged and not rethrown.
 */
package com.rentedex.v3x.cluster.listener;

import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.v3x.common.filemanager.manager.PartitionManagerImpl;
import com.rentedex.v3x.util.annotation.HandleNotification;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PartitationNotificationHandler {
	private static final Log logger = LogFactory.getLog(PartitationNotificationHandler.class);
	/**
	 * Set through setPartitionManager; if it is still null, reload takes the warning branch,
	 * because instanceof is false for null.
	 */
	private PartitionManager partitionManager;
	
	public PartitionManager getPartitionManager() {
		return partitionManager;
	}

	public void setPartitionManager(PartitionManager partitionManager) {
		this.partitionManager = partitionManager ;
	}

	/**
	 * The annotation binds this method to the partition-reload notification type; the argument o
	 * is not used.
	 */
	@HandleNotification(type = NotificationType.PartitaionReload)
	public void reload(Object o) {
		try {
			// Reload works only on PartitionManagerImpl by rerunning init; any other
			// implementation gets a warning with an empty message and nothing is reloaded.
			if( getPartitionManager() instanceof PartitionManagerImpl ) {
				PartitionManagerImpl manager = (PartitionManagerImpl)getPartitionManager() ;
				manager.init();
				if( logger.isDebugEnabled() ) {
					logger.debug("完成分区信息的重新加载。") ;
				}
			} else {
				logger.warn("") ;
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}
}
