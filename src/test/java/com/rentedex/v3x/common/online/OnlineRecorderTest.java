/*
 * Checks OnlineRecorder within a started program. A logon log is saved, and a User pointing to it
 * and an OnlineUser are logged in. The test checks the seat check, the online count and the lookup
 * by login name. Logging out must remove the user and write the online time into the logon log.
 * StartHarness is stopped even when an assertion fails.
 */
package com.rentedex.v3x.common.online;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.logonlog.domain.LogonLog;
import com.rentedex.v3x.common.logonlog.manager.LogonLogManager;

import java.util.Date;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;

/** Online users are counted; the started program's verifier answers the seat check and writes the logout log. */
public class OnlineRecorderTest {

	@Test
	public void usersAreCountedAndTheirLogoutIsLogged() throws Exception {
		WebApplicationContext context = StartHarness.start();
		try {
			// The login was 3 minutes ago, so the online time written at logout should be 3.
			Date loggedIn = new Date(System.currentTimeMillis() - 3 * 60 * 1000);
			LogonLog log = ((LogonLogManager) context.getBean("logonLogManager")).save(2L, 3L, 4L, 1, "127.0.0.1", loggedIn);
			User user = new User();
			user.setLoginName("zhang");
			user.setLoginAccount(2L);
			user.setSessionId("s1");
			// The login log id links this user to the saved log, which logout updates.
			user.setLoginLogId(log.getId());
			user.setLoginTimestamp(loggedIn);
			OnlineUser record = new OnlineUser();
			record.setLoginName("zhang");
			record.setSessionId("s1");

			// no licence on this machine: the product grants no seat, so a first login already exceeds it
			assertTrue(OnlineRecorder.isExceedMaxLoginNumberA8());
			OnlineRecorder.loginUser(user, record);
			assertEquals(1, OnlineRecorder.getOnlineUserNumber4A8());
			// The recorder keeps the very OnlineUser object passed in, under its login name.
			assertSame(record, OnlineRecorder.getOnlineUser("zhang"));

			OnlineRecorder.logoutUser(user);
			assertEquals(0, OnlineRecorder.getOnlineUserNumber4A8());
			assertNull(OnlineRecorder.getOnlineUser("zhang"));
			JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
			// The online time is read straight from the table to show that logout wrote it.
			assertEquals(3, jdbc.queryForInt("select online_time from v3x_logon_log where id = ?", log.getId()));
		} finally {
			StartHarness.stop();
		}
	}
}
