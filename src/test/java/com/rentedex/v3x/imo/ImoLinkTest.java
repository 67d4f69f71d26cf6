package com.rentedex.v3x.imo;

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
import com.rentedex.v3x.imo.controller.IMOSynchronController;
import com.rentedex.v3x.imo.domain.IMOSynedDateValueBean;
import com.rentedex.v3x.imo.manager.IMOSynchronManagerImpl;
import com.rentedex.v3x.imo.util.AutoSynTimer;
import com.rentedex.v3x.imo.util.IMOConfig;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.plugin.PluginDefintion;
import com.rentedex.v3x.sso.SSOLoginContextManager;

import imoserver.ImoServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.web.context.WebApplicationContext;

/**
 * The IMO plugin against the IMO server's stand-in: the licence carries the plugin "imo" (as the
 * start reads it behind the check) and the setting imo.host (the site's custom settings file)
 * points at the stand-in. The admin screens at /imo.do choose an account and a department, the
 * manual synchronisation sends them with their members, the organization's changes, the timer,
 * the message pipeline and the single sign-on from IMO follow.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ImoLinkTest {
	/**
	 * Copied from the link in start() and shared by all ordered tests.
	 */
	private static ImoServer imo;
	private static WebApplicationContext ctx;
	private static MessengerLinkStart link;
	private static OrgManager orgManager;
	private static V3xOrgAccount account;
	private static V3xOrgDepartment dept;
	private static V3xOrgMember member;
	private static final String n = Long.toString(System.nanoTime(), 36);

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 makes the server pick a free port, read back with getPort() for the imo.host
		// setting.
		imo = new ImoServer(0);
		link = new MessengerLinkStart("imo", "imo.host=127.0.0.1:" + imo.getPort(), n);
		ctx = link.ctx;
		orgManager = link.orgManager;
		account = link.account;
		dept = link.dept;
		member = link.member;
	}

	@AfterClass
	public static void stop() throws Exception {
		// The link is stopped before the server it talks to.
		link.stop();
		imo.stop();
	}

	private static Map<String, String> userOf(V3xOrgMember m) {
		synchronized (imo) {
			for (Map<String, String> u : imo.users.values()) {
				if (m.getLoginName().equals(u.get("uaccount"))) {
					return u;
				}
			}
			return null;
		}
	}

	/**
	 * Relations are keyed "type:id"; the tests use type "0" for the account and "1" for
	 * departments, and null means not yet sent.
	 */
	private static String related(String type, Long id) {
		synchronized (imo) {
			return imo.relations.get(type + ":" + id);
		}
	}

	@Test
	public void a_theStartTakesTheImoSettingsAndItsGate() throws Exception {
		// IMOConfig.SERVER carries the imo.host setting the link started with.
		assertEquals("127.0.0.1:" + imo.getPort(), IMOConfig.SERVER);
		PluginDefintion pd = new PluginDefintion();
		pd.setPluginInitializer(IMOPluginInitializer.class.getName());
		pd.setPluginProperties(new Properties());
		// A definition with empty properties is refused startup.
		assertFalse(pd.isAllowStartup(null));
	}

	@Test
	public void b_theScreensChooseTheAccountAndItsDepartment() throws Exception {
		assertEquals("/WEB-INF/jsp/imo/index.jsp", link.call("index").getForwardedUrl());
		assertEquals("/WEB-INF/jsp/imo/frameset.jsp", link.call("frame").getForwardedUrl());
		assertEquals("/WEB-INF/jsp/imo/left_tree.jsp", link.call("showLeftTree").getForwardedUrl());
		// The left tree leaves a non-empty accountlist in the model.
		assertTrue(((List<?>) link.model("accountlist")).size() > 0);

		// Saving an account's state answers with a redirect back to showAccountState with
		// selectIdFlag=0.
		assertEquals("/rentedex/imo.do?method=showAccountState&selectIdFlag=0",
				link.call("saveAccountState", "id", account.getId().toString()).getRedirectedUrl());
		link.call("saveAccountAndDept", "accountId", account.getId().toString(), "id", dept.getId().toString());
		GuidMapper guidMapper = (GuidMapper) ctx.getBean("guidMapper");
		// Chosen but not yet sent items are marked "-1" under the before.* keys of the guid
		// mapper.
		assertEquals("-1", guidMapper.getGuid(account.getId(), "before.account.imo"));
		assertEquals("-1", guidMapper.getGuid(dept.getId(), "before.department.imo"));
		// the group is not listed, so never sent, and stays chosen
		assertEquals("-1", guidMapper.getGuid(orgManager.getRootAccount().getId(), "before.account.imo"));

		link.call("showChildDeptInfo", "id", account.getId().toString());
		// Opening the account lists its one department with sync state "0" and is-synced state
		// "1".
		assertEquals(1, link.model("selectIdFlag"));
		List<?> list = (List<?>) link.model("deptlist");
		assertEquals(1, list.size());
		assertEquals("0", ((IMOSynedDateValueBean) list.get(0)).getSynState());
		assertEquals("1", ((IMOSynedDateValueBean) list.get(0)).getIsSynedState());
	}

	@Test
	public void c_syncNowSendsTheChosenAccountDepartmentAndMembers() throws Exception {
		IMOSynchronManagerImpl manager = (IMOSynchronManagerImpl) ctx.getBean("imoSynchronManager");
		// Manual sync answers with the completion message; afterwards the department's parent on
		// the server is the account's id there, and the member belongs to that department only.
		String answer = manager.asynchronism("0", "1");
		assertTrue(answer, answer.startsWith("同步完成"));
		String accountDid = related("0", account.getId());
		String deptDid = related("1", dept.getId());
		assertEquals(accountDid, imo.depts.get(deptDid).get("pdid"));
		assertEquals("imodept" + n, imo.depts.get(deptDid).get("dname"));
		assertEquals(Arrays.asList(deptDid), imo.userDepts.get(userOf(member).get("uid")));
		assertTrue(imo.notices.contains("IMO组织结构手工同步"));

		// The synchronised list must include both the account and the department.
		link.call("autoSynchronList");
		Set<String> synced = new HashSet<String>();
		for (Object o : (List<?>) link.model("list")) {
			synced.add(((IMOSynedDateValueBean) o).getA8Id());
		}
		assertTrue(synced.containsAll(Arrays.asList(account.getId().toString(), dept.getId().toString())));
		link.call("showAccountState");
		boolean found = false;
		for (Object o : (List<?>) link.model("accountlist")) {
			IMOSynedDateValueBean bean = (IMOSynedDateValueBean) o;
			if (bean.getA8Id().equals(account.getId().toString())) {
				// After the sync, the account shows "0" in both state fields.
				found = "0".equals(bean.getSynState()) && "0".equals(bean.getIsSynedState());
			}
		}
		assertTrue(found);
		IMOSynchronController controller = (IMOSynchronController) ctx.getBean("imoSynchronController");
		assertEquals("已通知停止手工同步", controller.stopSynHand());
	}

	@Test
	public void d_organizationChangesFollow() throws Exception {
		// A new member appears on the server, then follows a rename, a password change raised as
		// ChangePwdEvent, and its deletion, each awaited in turn.
		final V3xOrgMember added = link.member("imoadd" + n);
		waitFor(() -> userOf(added) != null);
		added.setName("renamed" + n);
		orgManager.updateMember(added);
		waitFor(() -> ("renamed" + n).equals(userOf(added).get("uname")));
		added.setPassword("newsecret");
		ChangePwdEvent event = new ChangePwdEvent(this);
		event.setMember(added);
		EventDispatcher.fireEvent(event);
		waitFor(() -> "newsecret".equals(userOf(added).get("pwd")));
		orgManager.deleteMember(added);
		waitFor(() -> userOf(added) == null);

		// a department that is not chosen stays out; a chosen one follows its changes and its deletion
		final V3xOrgDepartment other = link.dept("imoother" + n);
		dept.setName("imodept2" + n);
		orgManager.updateDepartment(dept);
		final String deptDid = related("1", dept.getId());
		waitFor(() -> ("imodept2" + n).equals(imo.depts.get(deptDid).get("dname")));
		assertNull(related("1", other.getId()));

		// chosen as well, the other goes to IMO with its next change; the first, moved under it, follows it there
		link.call("saveAccountAndDept", "accountId", account.getId().toString(), "id", dept.getId().toString(), "id", other.getId().toString());
		orgManager.updateDepartment(other);
		waitFor(() -> related("1", other.getId()) != null);
		dept.setParentDeptId(other.getId());
		orgManager.updateDepartment(dept);
		waitFor(() -> related("1", other.getId()).equals(imo.depts.get(deptDid).get("pdid")));
	}

	@Test
	public void e_theTimerSendsTheMembersChangedSinceItsLastRun() throws Exception {
		IMOSynchronController controller = (IMOSynchronController) ctx.getBean("imoSynchronController");
		AutoSynTimer timer = (AutoSynTimer) ctx.getBean("imoAutoSynTimer");
		// A zero interval is refused before anything is scheduled.
		assertEquals("无效的同步时间间隔", controller.startAutoSynchron("0", "0", "0", "0"));
		// the member changes while IMO misses it: the timer sends it again
		member.setName("timed" + n);
		orgManager.updateMember(member);
		waitFor(() -> ("timed" + n).equals(userOf(member).get("uname")));
		synchronized (imo) {
			String uid = userOf(member).get("uid");
			imo.users.remove(uid);
			imo.userDepts.remove(uid);
		}
		assertEquals("自动同步已启动", controller.startAutoSynchron("0", "0", "1", "0"));
		assertTrue(timer.isAutoSyn());
		// A changed interval keeps the timer running and answers with a text describing the
		// schedule.
		assertTrue(controller.startAutoSynchron("0", "0", "5", "0").contains("0天0小时1"));
		// a time that is no number is refused, and the running schedule stays
		assertEquals("无效的同步时间间隔", controller.startAutoSynchron("0", "0", "x", "0"));
		assertTrue(timer.isAutoSyn());
		timer.run();
		waitFor(() -> userOf(member) != null);
		// The fourth argument "1" cancels the schedule, and the timer reports it stopped.
		assertEquals("自动同步已取消", controller.startAutoSynchron("0", "0", "1", "1"));
		assertFalse(timer.isAutoSyn());
	}

	@Test
	public void f_messagesReachMembersOnImoAndImoLogsThemIn() throws Exception {
		UserMessageFilterConfigManager settings = (UserMessageFilterConfigManager) ctx.getBean("userMessageFilterConfigManager");
		Map<Integer, Set<String>> config = new HashMap<Integer, Set<String>>();
		config.put(ApplicationCategoryEnum.collaboration.key(), new HashSet<String>(Arrays.asList("ALL")));
		settings.saveUserMessageConfig(member.getId(), "imo", config);
		((UserMessageManager) ctx.getBean("userMessageManager")).sendSystemMessage(MessageContent.get("col.send", "budget"),
				ApplicationCategoryEnum.collaboration, 1L, MessageReceiver.get(77L, member.getId()), 1);
		final String uid = userOf(member).get("uid");
		waitFor(() -> {
			for (Map<String, String> m : imo.messages) {
				if (uid.equals(m.get("uid"))) {
					return true;
				}
			}
			return false;
		});

		// A handshake of "uid,key" resolves to the member's login name; an unknown uid gives null.
		assertEquals(member.getLoginName(),
				SSOLoginContextManager.getInstance().getSSOLoginContext("imo").getHandshake().handshake(uid + ",key"));
		assertNull(SSOLoginContextManager.getInstance().getSSOLoginContext("imo").getHandshake().handshake("999999,key"));
	}

	@Test
	public void g_deletingTheDepartmentTakesItsMembersOffImo() throws Exception {
		final String deptDid = related("1", dept.getId());
		orgManager.deleteMember(member);
		orgManager.deleteDepartment(dept);
		waitFor(() -> !imo.depts.containsKey(deptDid) && userOf(member) == null);
	}
}
