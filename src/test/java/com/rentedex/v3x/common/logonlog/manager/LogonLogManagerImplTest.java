/*
 * Checks the logon log life cycle. save opens a record whose logout time equals its logon time
 * with zero online time. updateOnlineTime closes the record once, and a later update leaves it
 * unchanged.
 */
package com.rentedex.v3x.common.logonlog.manager;

import static org.junit.Assert.*;

import com.rentedex.v3x.common.CommonContextTest;
import com.rentedex.v3x.common.logonlog.domain.LogonLog;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class LogonLogManagerImplTest extends CommonContextTest {

	@Autowired
	private LogonLogManager logonLogManager;

	@Test
	public void aLogonIsRecordedOpenAndItsLogoutClosesItOnce() throws Exception {
		long member = System.nanoTime();
		// The logon is 30 minutes ago, cut to whole seconds, so it compares exactly after a round
		// trip through a store that keeps no milliseconds.
		Date logon = new Date((System.currentTimeMillis() - 30 * 60 * 1000L) / 1000 * 1000);
		LogonLog log = logonLogManager.save(1L, 2L, member, 1, "127.0.0.1", logon);

		List<LogonLog> open = logonLogManager.getDetailList(member, null, null);
		assertEquals(1, open.size());
		assertEquals(open.get(0).getLogonTime().getTime(), open.get(0).getLogoutTime().getTime());
		assertEquals(Integer.valueOf(0), open.get(0).getOnlineTime());

		logonLogManager.updateOnlineTime(log.getId(), 2, logon);
		LogonLog closed = logonLogManager.getDetailList(member, null, null).get(0);
		// Online time is counted in minutes from the logon time, so 30 minutes ago gives 30.
		assertEquals(Integer.valueOf(30), closed.getOnlineTime());
		assertEquals(Integer.valueOf(2), closed.getLogoutType());

		// A second update with another logout type and an earlier time is ignored: the logout type
		// stays 2.
		logonLogManager.updateOnlineTime(log.getId(), 3, new Date(logon.getTime() - 60 * 60 * 1000L));
		assertEquals(Integer.valueOf(2), logonLogManager.getDetailList(member, null, null).get(0).getLogoutType());
	}
}
