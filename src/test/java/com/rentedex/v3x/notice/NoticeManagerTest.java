package com.rentedex.v3x.notice;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.notice.manager.NoticeManager;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.manager.OrgManager;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;

/**
 * The text of a notice board section (bean noticeManager): saved once a board and replaced by the
 * next save; telling the space's members, which needs the portal's spaces (not in the tree), fails
 * without undoing the save.
 */
public class NoticeManagerTest {
	private static WebApplicationContext ctx;
	private static User user;

	@BeforeClass
	public static void start() throws Exception {
		OrgTestStart.init();
		ctx = StartHarness.start();
		user = OrgTestStart.login(OrgTestStart.member((OrgManager) ctx.getBean("orgManager"),
				"notice" + Long.toString(System.nanoTime(), 36), null));
	}

	@AfterClass
	public static void stop() {
		OnlineRecorder.logoutUser(user);
		StartHarness.stop();
	}

	@Test
	public void aBoardsNoticeIsSavedOnceAndReplaced() throws Exception {
		NoticeManager noticeManager = (NoticeManager) ctx.getBean("noticeManager");
		String boardId = String.valueOf(UUIDLong.longUUID());
		assertTrue(noticeManager.saveNotice("false", "周五停电", "department", "1", "2", "0", boardId));
		assertTrue(noticeManager.saveNotice("true", "周六停电", "department", "1", "2", "0", boardId));
		assertEquals("周六停电", noticeManager.getByBoardId(Long.valueOf(boardId)).getParamValue());
		assertEquals(1, new JdbcTemplate((DataSource) ctx.getBean("dataSource"))
				.queryForInt("select count(*) from v3x_notice where board_id=?", Long.valueOf(boardId)));
	}
}
