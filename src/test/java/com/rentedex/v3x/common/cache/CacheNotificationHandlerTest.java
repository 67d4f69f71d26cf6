/*
 * Checks that notifications another cluster member sends are applied by this node's handlers. The
 * test turns the cluster on through files and system properties, creates a cache map, and opens a
 * second JGroups channel as the peer. It then starts the Spring context and waits until the node
 * asks the peer for online users, which shows the handlers are live. Next it sends cache, ticket
 * and shutdown notifications from the peer and checks the local cache, the ticket manager and the
 * server state. The helpers build each payload and wrap it in a CNotification that carries the
 * local cluster id.
 */
package com.rentedex.v3x.common.cache;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.cluster.adapter.jgroups.CNotification;
import com.rentedex.v3x.cluster.beans.NotificationThirdTicket;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.common.ServerState;
import com.rentedex.v3x.common.cache.cluster.CacheNotification;
import com.rentedex.v3x.common.thirdparty.ThirdpartyTicketManager;

import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jgroups.Channel;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Cluster notification handlers as the start joins them: with the cluster on, the annotation scan of
 * spring-platform.xml registers each @HandleNotification method, and what another member sends is applied
 * here (a cache change to the local cache, a third-party ticket, a shutdown notice to the server state).
 */
public class CacheNotificationHandlerTest {

	@Test
	public void notificationsFromAnotherMemberReachTheHandlers() throws Exception {
		// this run's own ports, so that no other cluster on this machine joins in
		java.net.ServerSocket free = new java.net.ServerSocket(0);
		// Port 0 lets the OS pick a free port, and the same port serves as the TCP bind port and
		// the only initial host. The socket is closed at once so that JGroups can bind the port
		// itself.
		System.setProperty("jgroups.tcp.port", String.valueOf(free.getLocalPort()));
		System.setProperty("jgroups.tcpping.initial_hosts", "127.0.0.1[" + free.getLocalPort() + "]");
		free.close();
		File base = new File("target/cluster-handlers");
		new File(base, "a/b/c").mkdirs();
		new File(base, "base/conf").mkdirs();
		// These properties turn the cluster on, make this node the main one and give it host index
		// 1.
		FileWriter w = new FileWriter(new File(base, "base/conf/cluster.properties"));
		w.write("cluster.enabled=true\ncluster.main=true\ncluster.name=test\ncluster.host.index=1\n");
		w.close();
		// with the cluster on, Quartz reads its settings from the application folder
		new File(base, "a/b/c/WEB-INF/classes/conf").mkdirs();
		w = new FileWriter(new File(base, "a/b/c/WEB-INF/classes/conf/quartz-cluster.properties"));
		w.write("org.quartz.threadPool.class=org.quartz.simpl.SimpleThreadPool\norg.quartz.threadPool.threadCount=1\norg.quartz.jobStore.class=org.quartz.simpl.RAMJobStore\n");
		w.close();
		// The application root must be set before the cache factory and the context start, because
		// the Quartz settings written above are found under it.
		SystemProperties.getInstance().put(SystemProperties.CONFIG_APPLICATION_ROOT_KEY,
				new File(base, "a/b/c").getAbsolutePath());
		// The map is created and seeded before the peer connects. The Remove sent later needs an
		// existing key ("old") so that its effect can be seen.
		CacheFactory.setClusterEnabled(true);
		CacheMap<String, String> map = CacheFactory.getInstance("handlerTest").createMap("names");
		map.put("old", "x");

		// The queue holds up to 100 messages. offer drops a message when the queue is full instead
		// of blocking the JGroups receiver thread.
		final BlockingQueue<Object> atPeer = new ArrayBlockingQueue<Object>(100);
		JChannel peer = new JChannel(getClass().getClassLoader().getResource("META-INF/cluster/tcp2.xml"));
		peer.setReceiver(new ReceiverAdapter() {
			public void receive(Message msg) {
				atPeer.offer(msg.getObject());
			}
		});
		// With LOCAL off, the peer does not receive its own sends, so the queue holds only what
		// the node sends.
		peer.setOpt(Channel.LOCAL, Boolean.FALSE);
		peer.connect("a8.cluster");
		ClassPathXmlApplicationContext ctx = null;
		try {
			assertTrue(NotificationManager.getInstance().isEnabled());
			// This waits at most 50 × 100 ms = 5 s for the peer's view to hold two members, which
			// means the local node has joined.
			for (int i = 0; i < 50 && peer.getView().size() < 2; i++) {
				Thread.sleep(100);
			}
			ctx = new ClassPathXmlApplicationContext("spring/spring-base.xml", "settings.xml", "spring/spring-common.xml",
					"spring/spring-organization.xml", "spring/spring-platform.xml");
			// the registry asks the other members for their online users once it is up
			CNotification asked;
			// The loop skips other notifications until PullAllOnlineUser arrives. After 10 s with
			// no message, poll returns null, the loop ends and the assertion below fails.
			do {
				asked = (CNotification) atPeer.poll(10, TimeUnit.SECONDS);
			} while (asked != null && asked.getType() != NotificationType.PullAllOnlineUser.ordinal());
			assertNotNull(asked);

			send(peer, NotificationType.CacheChanged, change(CacheNotification.Action.Put, "zhang", "Zhang San"));
			send(peer, NotificationType.CacheChanged, change(CacheNotification.Action.Remove, "old", null));
			send(peer, NotificationType.ThirdpartyTicketInfoAdd, new NotificationThirdTicket("forum", "zhang"));
			// Shutdown is sent last, so the wait below ends only after it has been applied. The
			// asserts that follow assume the earlier notifications were handled before it. The
			// assertions show that the second element becomes the comment and the third the
			// force-logout flag.
			send(peer, NotificationType.ServerStateShutdown, new Object[] { 5, "upgrade", Boolean.TRUE });
			// This waits up to 100 × 100 ms = 10 s for the shutdown state.
			for (int i = 0; i < 100 && !ServerState.getInstance().isShutdown(); i++) {
				Thread.sleep(100);
			}
			assertEquals("Zhang San", map.get("zhang"));
			assertFalse(map.contains("old"));
			assertTrue(ServerState.getInstance().isForceLogout());
			assertEquals("upgrade", ServerState.getInstance().getComment());
			assertNotNull(ThirdpartyTicketManager.getInstance().getTicketInfo("forum", "zhang"));
		} finally {
			// The context is closed before the peer channel, and both are closed even when an
			// assertion fails.
			if (ctx != null) {
				ctx.close();
			}
			peer.close();
		}
	}

	/**
	 * Builds a change addressed to group "handlerTest" and cache "names", the same names the map
	 * was created with. The action is stored as its ordinal. A Remove passes a null value.
	 */
	private static CacheNotification change(CacheNotification.Action action, String key, String value) {
		CacheNotification n = new CacheNotification();
		n.setGroup("handlerTest");
		n.setCacheName("names");
		n.setKey(key);
		n.setValue(value);
		n.setAction(action.ordinal());
		return n;
	}

	/**
	 * The type is sent as its ordinal, and the cluster id is taken from the local
	 * NotificationManager. A Message with a null destination goes to every member of the channel.
	 */
	private static void send(JChannel peer, NotificationType type, Serializable content) throws Exception {
		CNotification n = new CNotification();
		n.setType(type.ordinal());
		n.setClusterId(NotificationManager.getInstance().getClusterId());
		n.setContent(content);
		peer.send(new Message(null, null, n));
	}
}
