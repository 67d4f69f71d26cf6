/*
 * Exercises the GKE plugin end to end against a local GkeServer that records what it receives,
 * through the shared application context that MessengerLinkStart builds with the "gke" settings.
 * Tests run in name order (a_ to f_) and build on each other. a_ chooses the account and
 * department, b_ synchronises them, c_ follows member and department changes, d_ drives the timer,
 * e_ sends a message, and f_ deletes the department. Checks read the server's maps under a lock on
 * the server object. Changes arrive later than the calls that cause them, so most checks poll with
 * waitFor.
 */
package com.rentedex.v3x.plugin.gke;

import static com.rentedex.v3x.imo.MessengerLinkStart.waitFor;
import static org.junit.Assert.*;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.organization.event.ChangePwdEvent;
import com.rentedex.v3x.common.propertymapper.idmapper.GuidMapper;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageFilterConfigManager;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.v3x.imo.MessengerLinkStart;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.plugin.gke.controller.GKESynchronController;
import com.rentedex.v3x.plugin.gke.domain.GKESynedDateValueBean;
import com.rentedex.v3x.plugin.gke.manager.GKESynchronManagerImpl;
import com.rentedex.v3x.plugin.gke.util.GKEConfig;
import com.rentedex.v3x.plugin.gke.util.GkeAutoSynTimer;

import gkeserver.GkeServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.web.context.WebApplicationContext;

/**
 * The GKE plugin against the GKE server's stand-in: the licence carries the plugin "gke" and the
 * settings gke.host and gke.post (the site's custom settings file) point at the stand-in. The
 * admin screens at /gke.do choose an account and a department, the manual synchronisation sends
 * them with their members, the organization's changes, the timer and the message pipeline follow.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GkeLinkTest {
	private static GkeServer gke;
	private static WebApplicationContext ctx;
	private static MessengerLinkStart link;
	private static OrgManager orgManager;
	private static V3xOrgAccount account;
	private static V3xOrgDepartment dept;
	private static V3xOrgMember member;
	/**
	 * A base-36 suffix from nanoTime keeps login names, names and the initial password unique
	 * across runs.
	 */
	private static final String n = Long.toString(System.nanoTime(), 36);

	@BeforeClass
	public static void start() throws Exception {
		gke = new GkeServer(0);
		// Port 0 lets the server pick a free port, which is then written as gke.post so the plugin
		// connects to it; the initial password for new users is "start" plus the suffix.
		link = new MessengerLinkStart("gke", "gke.host=127.0.0.1\ngke.post=" + gke.getPort() + "\ngke.init.password=start" + n, n);
		ctx = link.ctx;
		orgManager = link.orgManager;
		account = link.account;
		dept = link.dept;
		member = link.member;
	}

	@AfterClass
	public static void stop() throws Exception {
		link.stop();
		gke.close();
	}

	/**
	 * Each read locks the server object, the same lock the timer test holds while removing a user.
	 */
	private static Element ug(Long code) {
		synchronized (gke) {
			return gke.ugs.get(String.valueOf(code));
		}
	}

	private static Element user(V3xOrgMember m) {
		synchronized (gke) {
			return gke.users.get(m.getLoginName());
		}
	}

	@Test
	public void a_theScreensChooseTheAccountAndItsDepartment() throws Exception {
		assertEquals("127.0.0.1", GKEConfig.SERVER);
		assertEquals(gke.getPort(), GKEConfig.PORT);
		assertEquals("/WEB-INF/jsp/gke/index.jsp", link.call("index").getForwardedUrl());
		assertEquals("/WEB-INF/jsp/gke/left_tree.jsp", link.call("showLeftTree").getForwardedUrl());
		assertTrue(((List<?>) link.model("accountlist")).size() > 0);

		assertTrue(link.call("saveAccountState", "id", account.getId().toString()).getRedirectedUrl()
				.startsWith("/rentedex/gke.do?method=showAccountState&selectIdFlag="));
		link.call("saveAccountAndDept", "accountId", account.getId().toString(), "id", dept.getId().toString());
		GuidMapper guidMapper = (GuidMapper) ctx.getBean("guidMapper");
		// "-1" is stored for the account and the department once they are chosen.
		assertEquals("-1", guidMapper.getGuid(account.getId(), "before.account.gke"));
		assertEquals("-1", guidMapper.getGuid(dept.getId(), "before.department.gke"));
		// the group is not listed, so never sent, and stays chosen
		assertEquals("-1", guidMapper.getGuid(orgManager.getRootAccount().getId(), "before.account.gke"));

		link.call("showChildDeptInfo", "id", account.getId().toString());
		// The first department listed under the account shows sync state "0" before any
		// synchronisation.
		assertEquals("0", ((GKESynedDateValueBean) ((List<?>) link.model("deptlist")).get(0)).getSynState());
	}

	@Test
	public void b_syncNowSendsTheChosenAccountDepartmentAndMembers() throws Exception {
		String answer = ((GKESynchronManagerImpl) ctx.getBean("gkeSynchronManager")).asynchronism("0", "1");
		assertTrue(answer, answer.startsWith("同步完成"));
		// On the server the account is sign "0" and the department is sign "1" with the account as
		// parent_code.
		assertEquals("0", ug(account.getId()).attributeValue("sign"));
		assertEquals(account.getId().toString(), ug(dept.getId()).attributeValue("parent_code"));
		assertEquals("1", ug(dept.getId()).attributeValue("sign"));
		assertTrue(gke.userUgs.get(member.getLoginName()).contains(dept.getId().toString()));
		assertTrue(gke.notices > 0);

		link.call("showAccountState");
		boolean found = false;
		for (Object o : (List<?>) link.model("accountlist")) {
			GKESynedDateValueBean bean = (GKESynedDateValueBean) o;
			// The loop keeps going after a match; |= only remembers whether any entry was the
			// account in synced state "0".
			found |= bean.getA8Id().equals(account.getId().toString()) && "0".equals(bean.getIsSynedState());
		}
		assertTrue(found);
		link.call("autoSynchronList");
		// At least two entries are expected, as the account and its department were both sent.
		assertTrue(((List<?>) link.model("list")).size() >= 2);
	}

	@Test
	public void c_organizationChangesFollow() throws Exception {
		final V3xOrgMember added = link.member("gkeadd" + n);
		waitFor(() -> user(added) != null);
		// A member created after the sync reaches the server with the configured initial password,
		// not their own.
		assertEquals("start" + n, user(added).attributeValue("pwd"));
		added.setName("renamed" + n);
		orgManager.updateMember(added);
		waitFor(() -> ("renamed" + n).equals(user(added).attributeValue("name")));
		added.setPassword("newsecret");
		ChangePwdEvent event = new ChangePwdEvent(this);
		event.setMember(added);
		EventDispatcher.fireEvent(event);
		// Password changes travel through ChangePwdEvent, not through updateMember.
		waitFor(() -> "newsecret".equals(gke.passwords.get(added.getLoginName())));
		orgManager.deleteMember(added);
		waitFor(() -> user(added) == null);
		dept.setName("gkedept2" + n);
		orgManager.updateDepartment(dept);
		waitFor(() -> ("gkedept2" + n).equals(ug(dept.getId()).attributeValue("name")));
	}

	@Test
	public void c_aMemberWhosePostIsGoneIsStillUpdated() throws Exception {
		final V3xOrgMember postless = link.member("gkepost" + n);
		waitFor(() -> user(postless) != null);
		// An id from nanoTime matches no existing post, yet the rename must still reach the
		// server.
		postless.setOrgPostId(System.nanoTime());
		postless.setName("postless" + n);
		orgManager.updateMember(postless);
		waitFor(() -> ("postless" + n).equals(user(postless).attributeValue("name")));
		orgManager.deleteMember(postless);
	}

	@Test
	public void d_theTimerSendsTheMembersChangedSinceItsLastRun() throws Exception {
		GKESynchronController controller = (GKESynchronController) ctx.getBean("gkeSynchronController");
		GkeAutoSynTimer timer = (GkeAutoSynTimer) ctx.getBean("gkeAutoSynTimer");
		member.setName("timed" + n);
		orgManager.updateMember(member);
		waitFor(() -> ("timed" + n).equals(user(member).attributeValue("name")));
		// Removing the member from the server means only the timer's run can bring it back.
		synchronized (gke) {
			gke.users.remove(member.getLoginName());
		}
		// "1" is the interval; the last argument "0" starts the schedule and "1" cancels it.
		assertEquals("自动同步已启动", controller.startAutoSynchron("0", "0", "1", "0"));
		// a time that is no number is refused, and the running schedule stays
		assertEquals("无效的同步时间间隔", controller.startAutoSynchron("0", "0", "x", "0"));
		// The refused call above leaves the schedule started by the first call running.
		assertTrue(timer.isAutoSyn());
		timer.run();
		waitFor(() -> user(member) != null);
		assertEquals("自动同步已取消", controller.startAutoSynchron("0", "0", "1", "1"));
		assertFalse(timer.isAutoSyn());
	}

	@Test
	public void e_messagesReachMembersOnGke() throws Exception {
		Map<Integer, Set<String>> config = new HashMap<Integer, Set<String>>();
		// "ALL" for collaboration lets every collaboration message through the gke channel for
		// this member.
		config.put(ApplicationCategoryEnum.collaboration.key(), new HashSet<String>(Arrays.asList("ALL")));
		((UserMessageFilterConfigManager) ctx.getBean("userMessageFilterConfigManager")).saveUserMessageConfig(member.getId(), "gke", config);
		((UserMessageManager) ctx.getBean("userMessageManager")).sendSystemMessage(MessageContent.get("col.send", "budget"),
				ApplicationCategoryEnum.collaboration, 1L, MessageReceiver.get(77L, member.getId()), 1);
		// Passes once any recorded message names the member's login as receiver.
		waitFor(() -> {
			synchronized (gke) {
				for (Element m : gke.messages) {
					if (member.getLoginName().equals(m.attributeValue("receiver"))) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void f_deletingTheDepartmentTakesItAndItsMembersOffGke() throws Exception {
		// The member is deleted first, and both must disappear from the server.
		orgManager.deleteMember(member);
		orgManager.deleteDepartment(dept);
		waitFor(() -> ug(dept.getId()) == null && user(member) == null);
	}
}
