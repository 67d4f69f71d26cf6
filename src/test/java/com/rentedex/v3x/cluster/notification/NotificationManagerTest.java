/*
 * Drives NotificationManager as a cluster member against a second JGroups channel that the test
 * opens. The port, cluster.properties and application root are all set before getInstance, after
 * which isEnabled must be true. A send must reach the peer as a CNotification carrying the type's
 * ordinal and the content. A notification from the peer must reach the listener registered for its
 * type. Nothing sent while sending is disabled may arrive.
 */
package com.rentedex.v3x.cluster.notification;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.cluster.adapter.jgroups.CNotification;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jgroups.Channel;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;
import org.junit.Test;

/**
 * With cluster.enabled in base/conf/cluster.properties (three folders above the application),
 * the manager joins the JGroups cluster; a second member on this machine sees what it sends and
 * its registered listeners get what the other member sends.
 */
public class NotificationManagerTest {

	@Test
	public void notificationsTravelBetweenClusterMembers() throws Exception {
		// this run's own ports, so that no other cluster on this machine joins in
		java.net.ServerSocket free = new java.net.ServerSocket(0);
		System.setProperty("jgroups.tcp.port", String.valueOf(free.getLocalPort()));
		System.setProperty("jgroups.tcpping.initial_hosts", "127.0.0.1[" + free.getLocalPort() + "]");
		free.close();
		File base = new File("target/cluster-node");
		File app = new File(base, "a/b/c");
		File conf = new File(base, "base/conf");
		app.mkdirs();
		conf.mkdirs();
		FileWriter w = new FileWriter(new File(conf, "cluster.properties"));
		w.write("cluster.enabled=true\ncluster.main=true\ncluster.name=test\ncluster.host.index=1\n");
		w.close();
		SystemProperties.getInstance().put(SystemProperties.CONFIG_APPLICATION_ROOT_KEY, app.getAbsolutePath());

		final BlockingQueue<Object> atPeer = new ArrayBlockingQueue<Object>(10);
		JChannel peer = new JChannel(getClass().getClassLoader().getResource("META-INF/cluster/tcp2.xml"));
		peer.setReceiver(new ReceiverAdapter() {
			public void receive(Message msg) {
				atPeer.offer(msg.getObject());
			}
		});
		// The peer does not receive its own messages, so its queue only sees the manager's sends.
		peer.setOpt(Channel.LOCAL, Boolean.FALSE);
		peer.connect("a8.cluster");
		try {
			NotificationFactory manager = NotificationManager.getInstance();
			assertTrue(manager.isEnabled());
			final BlockingQueue<Object> atManager = new ArrayBlockingQueue<Object>(10);
			manager.register(NotificationType.UserLogin, new NotificationListener() {
				public void handle(Object content) {
					atManager.offer(content);
				}

				public NotificationType getType() {
					return NotificationType.UserLogin;
				}
			});
			// Waits up to 5 s for both members to be in the view.
			for (int i = 0; i < 50 && peer.getView().size() < 2; i++) {
				Thread.sleep(100);
			}

			manager.send(NotificationType.UserLogin, "zhang");
			// If nothing arrives within 10 s, poll returns null and the next line fails with a
			// NullPointerException.
			CNotification sent = (CNotification) atPeer.poll(10, TimeUnit.SECONDS);
			assertEquals(NotificationType.UserLogin.ordinal(), sent.getType());
			assertEquals("zhang", sent.getContent());

			// This send happens while sending is off; the final assert shows it never reached the
			// peer.
			manager.enableSend(false);
			manager.send(NotificationType.UserLogin, "not sent");
			manager.enableSend(true);

			CNotification back = new CNotification();
			back.setType(NotificationType.UserLogin.ordinal());
			back.setClusterId(manager.getClusterId());
			back.setContent("li");
			// The reply is addressed to all members; the listener's queue must yield its content
			// within 10 s.
			peer.send(new Message(null, null, back));
			assertEquals("li", atManager.poll(10, TimeUnit.SECONDS));
			// By now the peer's own message has come back, and a further 500 ms with an empty
			// queue shows the disabled send was dropped.
			assertNull(atPeer.poll(500, TimeUnit.MILLISECONDS));
		} finally {
			peer.close();
		}
	}
}
