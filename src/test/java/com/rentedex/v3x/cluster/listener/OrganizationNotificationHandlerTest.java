/*
 * Checks that organization changes cross a two-member JGroups cluster. The static block writes the
 * cluster and Quartz settings, sets the application root and picks a free port before any instance
 * is injected. The test then opens a second channel itself, whose receiver fills a queue that the
 * test polls, so the order is: join, wait for the view, act, poll. Adding an account through
 * OrgManager must reach the peer as an add notification. A department stored only through the DAO
 * stays out of the cache until the peer announces it, and must then appear there.
 */
package com.rentedex.v3x.cluster.listener;

import static org.junit.Assert.*;

import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.cluster.adapter.jgroups.CNotification;
import com.rentedex.v3x.cluster.beans.NotificationOrgEntity;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.organization.dao.OrgManageDao;
import com.rentedex.v3x.organization.dao.OrganizationCache;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jgroups.Channel;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The organization model on a cluster (JGroups, a second member on this machine): a change made here
 * is announced to the other member, and a change the other member announces reaches this member's
 * cache through OrganizationNotificationHandler.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:spring/spring-base.xml", "classpath:spring/spring-common.xml",
		"classpath:spring/spring-platform.xml", "classpath:spring/spring-organization.xml" })
public class OrganizationNotificationHandlerTest {
	static {
		OrgTestStart.init();
		try {
			// cluster.properties goes into base/conf under target/cluster-org, and the application
			// root is a/b/c below the same folder, so base/conf sits three folders above the
			// application.
			File base = new File("target/cluster-org");
			File conf = new File(base, "base/conf");
			conf.mkdirs();
			File app = new File(base, "a/b/c");
			app.mkdirs();
			FileWriter w = new FileWriter(new File(conf, "cluster.properties"));
			// cluster.enabled switches the cluster on; each setting is written as one key=value
			// line.
			w.write("cluster.enabled=true\ncluster.main=true\ncluster.name=org\ncluster.host.index=1\n");
			w.close();
			// with the cluster on, Quartz reads its settings from the application folder
			new File(app, "WEB-INF/classes/conf").mkdirs();
			w = new FileWriter(new File(app, "WEB-INF/classes/conf/quartz-cluster.properties"));
			w.write("org.quartz.threadPool.class=org.quartz.simpl.SimpleThreadPool\norg.quartz.threadPool.threadCount=1\n"
					+ "org.quartz.jobStore.class=org.quartz.simpl.RAMJobStore\n");
			w.close();
			// This runs during class initialization, which comes before any instance of the test
			// exists and so before injection builds on these settings.
			SystemProperties.getInstance().put(SystemProperties.CONFIG_APPLICATION_ROOT_KEY, app.getAbsolutePath());
			// this run's own ports, so that no other cluster on this machine joins in
			java.net.ServerSocket free = new java.net.ServerSocket(0);
			System.setProperty("jgroups.tcp.port", String.valueOf(free.getLocalPort()));
			System.setProperty("jgroups.tcpping.initial_hosts", "127.0.0.1[" + free.getLocalPort() + "]");
			free.close();
		} catch (Exception e) {
			// A failure here fails class initialization, so no test of the class runs.
			throw new RuntimeException(e);
		}
	}

	@Autowired
	@Qualifier("OrgManager")
	private OrgManager orgManager;

	@Autowired
	@Qualifier("Organization")
	private OrganizationCache organization;

	@Autowired
	private OrgManageDao orgManageDao;

	@Test
	public void changesTravelBetweenClusterMembers() throws Exception {
		// offer drops messages once all 100 places are taken rather than blocking the JGroups
		// receive thread.
		final BlockingQueue<CNotification> atPeer = new ArrayBlockingQueue<CNotification>(100);
		JChannel peer = new JChannel(getClass().getClassLoader().getResource("META-INF/cluster/tcp2.xml"));
		peer.setReceiver(new ReceiverAdapter() {
			public void receive(Message msg) {
				// Every message is cast to CNotification, so an object of another type would throw
				// inside the receiver.
				atPeer.offer((CNotification) msg.getObject());
			}
		});
		// With LOCAL off, the peer does not get its own sends, so the queue holds only what the
		// other member sends.
		peer.setOpt(Channel.LOCAL, Boolean.FALSE);
		// JGroups members meet only under the same cluster name.
		peer.connect("a8.cluster");
		try {
			// Waits at most 50 × 100 ms = 5 s for a two-member view; if it never comes, the loop
			// just ends and the later asserts fail.
			for (int i = 0; i < 50 && peer.getView().size() < 2; i++) {
				Thread.sleep(100);
			}
			// nanoTime in base 36 gives names that earlier runs on the same database are unlikely
			// to share.
			String n = Long.toString(System.nanoTime(), 36);
			V3xOrgAccount account = OrgTestStart.account(orgManager, "acc" + n);
			orgManager.addAccount(account);
			boolean announced = false;
			// Each poll waits up to 10 s. Unrelated notifications are skipped, and the loop ends
			// at the first match or at the first 10 s of silence. The type is compared as an
			// ordinal because CNotification carries an int.
			for (CNotification c = atPeer.poll(10, TimeUnit.SECONDS); c != null && !announced; c = atPeer.poll(10, TimeUnit.SECONDS)) {
				announced = c.getType() == NotificationType.OrganizationAddEntity.ordinal()
						&& account.getId().equals(((NotificationOrgEntity) c.getContent()).getId());
			}
			assertTrue(announced);

			// The other member stored a department and announces it.
			V3xOrgDepartment dept = new V3xOrgDepartment();
			// The department is stored through the DAO rather than the manager, so no notification
			// goes out and the cache is not told; the assertNull below confirms this.
			dept.setName("dept" + n);
			dept.setOrgAccountId(account.getId());
			dept.setParentDeptId(account.getId());
			dept.setPath("0.9999");
			orgManageDao.addEntitys(Arrays.asList(dept));
			assertNull(organization.getEntityById(V3xOrgDepartment.class, dept.getId(), account.getId()));
			CNotification add = new CNotification();
			add.setType(NotificationType.OrganizationAddEntity.ordinal());
			add.setClusterId(NotificationManager.getInstance().getClusterId());
			add.setContent(new NotificationOrgEntity(dept));
			// A null destination sends to every member, and LOCAL off keeps the message out of the
			// peer's own queue.
			peer.send(new Message(null, null, add));
			// Polls the cache for up to 100 × 100 ms = 10 s, because the notification is handled
			// on another thread.
			for (int i = 0; i < 100 && organization.getEntityById(V3xOrgDepartment.class, dept.getId(), account.getId()) == null; i++) {
				Thread.sleep(100);
			}
			assertEquals("dept" + n, organization.getEntityById(V3xOrgDepartment.class, dept.getId(), account.getId()).getName());
		} finally {
			// Closing in finally makes the peer leave the cluster even when an assert fails.
			peer.close();
		}
	}
}
