/*
 * Runs the whole program through StartHarness once for the class and sends one system message to
 * two new members. One member keeps default settings; the other keeps only important collaboration
 * messages on pc. The member helper builds an account, a department and a member under the root
 * account, all with a run-unique suffix. waitForNew makes a member the current user, waits for
 * delivery and fetches his online messages. The test then compares what each receiver got online
 * with what his stored history holds.
 */
package com.rentedex.v3x.common.usermessage;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.usermessage.dao.UserMessageDAO;
import com.rentedex.v3x.common.usermessage.domain.UserHistoryMessage;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;

/**
 * User messages on the started program: a system message is queued, delivered by the worker that
 * TaskMonitorListener starts, kept in the receiver's history and, on the pc pipeline, handed to him
 * once; his settings and the category's filter decide which pipelines carry it.
 */
public class UserMessageManagerImplTest {
	private static WebApplicationContext context;

	@BeforeClass
	public static void start() throws Exception {
		// The started context is shared by every test of the class and closed in stop.
		context = StartHarness.start();
	}

	@AfterClass
	public static void stop() {
		// Clears the user that waitForNew left on this thread before the program stops.
		CurrentUser.remove();
		StartHarness.stop();
	}

	private static V3xOrgMember member(OrgManager orgManager, String n) throws Exception {
		V3xOrgAccount account = new V3xOrgAccount();
		// Every name and code carries the suffix, so repeated runs do not collide with accounts
		// already stored.
		account.setName("msg" + n);
		account.setShortname("g" + n);
		account.setCode("m" + n);
		account.setAdminName("msgadmin" + n);
		account.setAdminPass("pw" + n);
		account.setAccessPermission(7);
		account.setSuperior(orgManager.getRootAccount().getId());
		assertTrue(orgManager.addAccount(account).isSuccess());
		V3xOrgDepartment dept = new V3xOrgDepartment();
		dept.setName("msgdept" + n);
		dept.setOrgAccountId(account.getId());
		// The department sits directly under the account, its parent id being the account id.
		dept.setParentDeptId(account.getId());
		orgManager.addDepartment(dept);
		V3xOrgMember member = new V3xOrgMember();
		member.setName("receiver" + n);
		member.setLoginName("msg" + n);
		member.setPassword("secret");
		member.setOrgAccountId(account.getId());
		member.setOrgDepartmentId(dept.getId());
		assertTrue(orgManager.addMember(member).isSuccess());
		return member;
	}

	/**
	 * Only id and login account are set; getUserOnlineMessage works from the current user, so the
	 * user is set before delivery is awaited and messages are read.
	 */
	private static String waitForNew(UserMessageManager manager, V3xOrgMember member) throws Exception {
		User user = new User();
		user.setId(member.getId());
		user.setLoginAccount(member.getOrgAccountId());
		CurrentUser.set(user);
		// Waits for the worker to hand over queued messages before they are read.
		StartHarness.messagesDelivered(true);
		return manager.getUserOnlineMessage();
	}

	@Test
	public void aSystemMessageReachesEachReceiverOnTheChannelsHisSettingsAllow() throws Exception {
		UserMessageManager manager = (UserMessageManager) context.getBean("userMessageManager");
		UserMessageDAO dao = (UserMessageDAO) context.getBean("userMessageDAO");
		UserMessageFilterConfigManager settings = (UserMessageFilterConfigManager) context.getBean("userMessageFilterConfigManager");
		OrgManager orgManager = (OrgManager) context.getBean("orgManager");
		// nanoTime modulo 100000 keeps the suffix to five digits at most, e.g. 123456789 gives
		// 56789.
		String n = String.valueOf(System.nanoTime() % 100000);
		V3xOrgMember everything = member(orgManager, "a" + n);
		V3xOrgMember onlyImportant = member(orgManager, "b" + n);

		// the second receiver gets only important collaboration messages on the pc channel
		Map<Integer, Set<String>> config = new HashMap<Integer, Set<String>>();
		// Keyed by the collaboration category's key, the set holds the filter name onlyImportant.
		config.put(ApplicationCategoryEnum.collaboration.key(), Collections.singleton("onlyImportant"));
		settings.saveUserMessageConfig(onlyImportant.getId(), "pc", config);

		// Both members are in the receiver list; 77 is the value the delivered text is expected to
		// carry as its first link parameter P0.
		manager.sendSystemMessage(MessageContent.get("news.reply", "张三", "budget"), ApplicationCategoryEnum.collaboration, 1L,
				MessageReceiver.get(77L, Arrays.asList(everything.getId(), onlyImportant.getId()), "message.link.col.pending", 77L), 1);
		String delivered = waitForNew(manager, everything);
		// The first member's online messages hold the formatted text and the link parameter.
		assertTrue(delivered, delivered.contains("张三评论了你的新闻《budget》") && delivered.contains("P0:\"77\""));
		// A second read returns an empty list, so online messages are handed out once.
		assertEquals("[]", manager.getUserOnlineMessage());
		// The filtered member gets nothing online, yet the next check still finds the message in
		// his history.
		assertEquals("[]", waitForNew(manager, onlyImportant));
		assertEquals(1, dao.getAllSystemMessages(onlyImportant.getId(), null, null, null, false).size());
		// The history keeps the formatted text, not the key and its arguments.
		List<UserHistoryMessage> history = dao.getAllSystemMessages(everything.getId(), null, null, null, false);
		assertEquals(1, history.size());
		assertEquals("张三评论了你的新闻《budget》", history.get(0).getMessageContent());
	}
}
