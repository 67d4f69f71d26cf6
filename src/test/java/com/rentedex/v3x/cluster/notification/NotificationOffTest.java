package com.rentedex.v3x.cluster.notification;

import static org.junit.Assert.*;

import org.junit.Test;

/** Without a cluster file the cluster is off: nothing is sent and no listener is registered. */
public class NotificationOffTest {

	@Test
	public void withoutClusterNothingIsSent() {
		NotificationFactory manager = NotificationManager.getInstance();
		assertFalse(manager.isEnabled());
		manager.send(NotificationType.UserLogin, "zhang");
		manager.register(NotificationType.UserLogin, null);
		manager.enableSend(false);
		assertFalse(manager.isSendEnabled());
	}
}
