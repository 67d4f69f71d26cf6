/*
 * Writes and reads application and operation logs through the Spring context set up by
 * CommonContextTest. Each test builds a user with a nanoTime id, so queries by user or object id
 * see only this run's rows on a shared database. The first test writes, finds and clears one log.
 * The second takes the user from CurrentUser.
 */
package com.rentedex.v3x.common.appLog.manager;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.CommonContextTest;
import com.rentedex.v3x.common.appLog.domain.AppLog;
import com.rentedex.v3x.common.operationlog.domain.OperationLog;
import com.rentedex.v3x.common.operationlog.manager.OperationlogManager;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class AppLogManagerImplTest extends CommonContextTest {

	@Autowired
	private AppLogManager appLogManager;

	@Autowired
	private OperationlogManager operationlogManager;

	/**
	 * The department and account ids are fixed; the remote address is what the IP fields must
	 * show.
	 */
	private User user() {
		User user = new User();
		user.setId(System.nanoTime());
		user.setDepartmentId(2L);
		user.setLoginAccount(3L);
		user.setRemoteAddr("127.0.0.1");
		return user;
	}

	/**
	 * The user put into CurrentUser by a test must not carry over into the next test.
	 */
	@After
	public void logout() {
		CurrentUser.remove();
	}

	@Test
	public void anActionOfAUserIsLoggedAndFoundByItsUserAndTime() throws Exception {
		User user = user();
		// The start bound lies a minute before the insert, so the new row falls inside the queried
		// range.
		Date before = new Date(System.currentTimeMillis() - 60000);
		appLogManager.insertLog(user, AppLogAction.Meeting_Delete, "admin", "weekly meeting");

		// Only the user list and the start time are given to the query.
		List<AppLog> logs = appLogManager.getAllAppLogsList(null, null, Collections.singletonList(user.getId()), null, null, before, null);
		assertEquals(1, logs.size());
		// The action is stored by its integer key.
		assertEquals(Integer.valueOf(AppLogAction.Meeting_Delete.getKey()), logs.get(0).getActionId());
		assertEquals("admin", logs.get(0).getParam0());
		assertEquals("删除会议", logs.get(0).getActionType());
		assertEquals("应用", logs.get(0).getModuleName());
		// The description is built from the action's text, with the actor and the meeting title
		// filled in.
		assertEquals("admin删除了会议《weekly meeting》", logs.get(0).getActionDesc());
		assertEquals("127.0.0.1", logs.get(0).getIP());

		// Clearing takes the same filter as the query, so afterwards that query finds nothing.
		appLogManager.clearAppLogs(null, null, Collections.singletonList(user.getId()), null, null, before, null);
		assertTrue(appLogManager.getAllAppLogsList(null, null, Collections.singletonList(user.getId()), null, null, before, null).isEmpty());
	}

	@Test
	public void anOperationOnAnObjectIsLoggedForTheCurrentUser() throws Exception {
		User user = user();
		// insertOplog gets no user argument; the member id and remote IP asserted below come from
		// CurrentUser.
		CurrentUser.set(user);
		long object = System.nanoTime();
		operationlogManager.insertOplog(object, ApplicationCategoryEnum.meeting, "edit", "log.edit", "a", 1);

		List<OperationLog> logs = operationlogManager.queryByObjectId(object, false);
		assertEquals(1, logs.size());
		assertEquals(Long.valueOf(user.getId()), logs.get(0).getMemberId());
		assertEquals(Integer.valueOf(ApplicationCategoryEnum.meeting.key()), logs.get(0).getModuleId());
		assertEquals("127.0.0.1", logs.get(0).getRemoteIp());
		assertNotNull(logs.get(0).getContentParameters());
		// Nothing was logged under this id as a sub-object.
		assertTrue(operationlogManager.queryBySubObjectId(object, false).isEmpty());
	}
}
