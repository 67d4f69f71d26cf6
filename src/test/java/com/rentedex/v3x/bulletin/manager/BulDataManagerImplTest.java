/*
 * Tests the bulletin manager's rules against the started application, through one fixture made
 * before any test. All tests therefore add to the same account and board, and any test that
 * changes the board must restore it. Most tests build bulletins in a given state and scope, act on
 * them through the manager, the desk process manager or the read manager, and then ask checkScope
 * whether a member may read them. Fixture logins set the acting user on the thread, and the audit,
 * publish and lock checks depend on that user.
 */
package com.rentedex.v3x.bulletin.manager;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.portal.portlet.bo.CollaborationInfo;
import com.rentedex.ctp.portal.portlet.manager.DeskCollaborationProcessManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.bulletin.BulletinFixture;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.domain.BulTypeManagers;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;

/**
 * The rules the bulletin jobs rest on, on the started program: who may read a bulletin, the audit
 * and its quick form on the desk, publishing an audited bulletin, locks, reads and read counts, the
 * paged list, and the writers of a board.
 */
public class BulDataManagerImplTest {
	/**
	 * Set once in start and shared by every test, so bulletins made by one test remain in the data
	 * the others query.
	 */
	private static WebApplicationContext context;
	private static BulletinFixture f;
	private static BulDataManager manager;

	@BeforeClass
	public static void start() throws Exception {
		// The application must be started before the fixture is built, because the fixture takes
		// its managers from this context.
		context = StartHarness.start();
		f = new BulletinFixture(context);
		manager = f.bulDataManager;
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	/**
	 * Builds the map that auditOper reads: the bulletin id as a string, the action ("audit",
	 * "publish" or "noaudit" in these tests) and a fixed message.
	 */
	private static Map<String, Object> audit(BulData data, String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bulId", String.valueOf(data.getId()));
		params.put("type", type);
		params.put("audit_msg", "ok");
		return params;
	}

	@Test
	public void aMemberReadsThePublishedBulletinsOfHisScopeOnBoardsInUse() throws Exception {
		String scope = "Department|" + f.dept.getId();
		// The test expects a state 30 bulletin in the reader's department to be readable, and a
		// state 10 one not to be.
		BulData published = f.bulletin("published", 30, scope);
		BulData waiting = f.bulletin("waiting", 10, scope);
		BulData deleted = f.bulletin("deleted", 30, scope);
		// Deleting only sets the flag and saves again with false, so the bulletin still exists but
		// checkScope must refuse it.
		deleted.setDeletedFlag(true);
		manager.save(deleted, false);

		assertTrue(manager.checkScope(f.reader.getId(), published.getId()));
		// The writer may read his own bulletin even though its scope names only the reader.
		assertTrue(manager.checkScope(f.writer.getId(), f.bulletin("own", 30, "Member|" + f.reader.getId()).getId()));
		assertFalse(manager.checkScope(f.outsider.getId(), published.getId()));
		assertFalse(manager.checkScope(f.reader.getId(), waiting.getId()));
		assertFalse(manager.checkScope(f.reader.getId(), deleted.getId()));

		// The clone keeps the board's id, so saving it with used flag 0 takes the board itself out
		// of use and the published bulletin becomes unreadable. The finally block saves the
		// original again, so later tests see the board in use.
		BulType closed = (BulType) f.board.clone();
		closed.setUsedFlag(0);
		f.bulTypeManager.save(closed);
		try {
			assertFalse(manager.checkScope(f.reader.getId(), published.getId()));
		} finally {
			f.bulTypeManager.save(f.board);
		}
	}

	@Test
	public void anAuditPassesRefusesOrPublishesOnceAndTheDeskAuditsQuickly() throws Exception {
		// The auditor logs in first because the quick desk audit below records the logged-in user
		// as the bulletin's audit user.
		BulletinFixture.login(f.auditor);
		BulData passed = f.bulletin("passed", 10, "Member|" + f.reader.getId());
		// An audit moves the bulletin from state 10 to 20. A later "publish" through auditOper is
		// then answered with "error".
		assertEquals("success", manager.auditOper(audit(passed, "audit")));
		assertEquals(Integer.valueOf(20), manager.getStateOfData(passed.getId()));
		assertEquals("error", manager.auditOper(audit(passed, "publish")));

		BulData refused = f.bulletin("refused", 10, "Member|" + f.reader.getId());
		// "noaudit" refuses the bulletin and leaves it in state 40.
		manager.auditOper(audit(refused, "noaudit"));
		assertEquals(Integer.valueOf(40), manager.getStateOfData(refused.getId()));

		// The desk process manager finds the bulletin by app and objectId and offers three
		// attitudes. Attitude "0" passes the bulletin in one step, after which the reader may read
		// it and the auditor is recorded as its audit user.
		DeskCollaborationProcessManager desk = (DeskCollaborationProcessManager) context.getBean("bulDeskCollaborationProcessManager");
		BulData quick = f.bulletin("quick", 10, "Member|" + f.reader.getId());
		Map<String, String> param = new HashMap<String, String>();
		param.put("app", "7");
		param.put("objectId", String.valueOf(quick.getId()));
		CollaborationInfo info = desk.getCollaboration(param);
		assertEquals(3, info.getAttitudes().size());
		param.put("attitude", "0");
		desk.finishWorkitemQuick(param);
		assertTrue(manager.checkScope(f.reader.getId(), quick.getId()));
		assertEquals(f.auditor.getId(), manager.getById(quick.getId()).getAuditUserId());
	}

	@Test
	public void onlyItsWriterPublishesAnAuditedBulletin() throws Exception {
		// For a bulletin in state 20, checkStateBeforeModify judges the logged-in user: hasIssue
		// is false for the reader and true for the writer.
		BulData audited = f.bulletin("audited", 20, "Member|" + f.reader.getId());
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(audited.getId()));
		BulletinFixture.login(f.reader);
		assertEquals(Boolean.FALSE, manager.checkStateBeforeModify(params).get("hasIssue"));
		BulletinFixture.login(f.writer);
		assertEquals(Boolean.TRUE, manager.checkStateBeforeModify(params).get("hasIssue"));
		// After myPublish, the bulletin is readable by the members of its scope.
		manager.myPublish(String.valueOf(audited.getId()));
		assertTrue(manager.checkScope(f.reader.getId(), audited.getId()));
		// An id that matches no bulletin yields a map with no state entry.
		params.put("id", String.valueOf(Long.MIN_VALUE));
		assertNull(manager.checkStateBeforeModify(params).get("state"));
	}

	@Test
	public void aLockIsHeldForItsActionUntilUnlocked() {
		BulData data = f.bulletin("locked", 10, "Member|" + f.reader.getId());
		// A lock holds a bulletin, a user and an action. Asking with the same action returns the
		// lock, asking with another action returns null, and after unlock the first action returns
		// null as well.
		manager.lock(data.getId(), f.auditor.getId(), "bul.lockaction.audit");
		assertEquals(f.auditor.getId().longValue(), manager.lock(data.getId(), "bul.lockaction.audit").getUserid());
		assertNull(manager.lock(data.getId(), "bul.lockaction.edit"));
		manager.unlock(data.getId());
		assertNull(manager.lock(data.getId(), "bul.lockaction.audit"));
	}

	@Test
	public void readsAreNotedOnceAndClicksCounted() throws Exception {
		BulReadManager reads = (BulReadManager) context.getBean("bulReadManager");
		BulData data = f.bulletin("read me", 30, "Member|" + f.outsider.getId());
		// The unread count is taken first because bulletins of the outsider from other tests may
		// already be in it.
		int unread = manager.findByReadUserForWechat(f.outsider.getId(), "0");
		reads.setReadState(data, f.outsider.getId());
		// Reading twice leaves a single read record. After it, flag "0" counts one fewer and flag
		// "1" counts exactly this bulletin.
		reads.setReadState(data, f.outsider.getId());
		assertEquals(1, reads.getReadListByData(data.getId()).size());
		// getReadListByIds returns those of the given ids that the member has read.
		assertEquals(Arrays.<Object>asList(data.getId()), manager.getReadListByIds(new HashSet<Long>(Arrays.asList(data.getId())), f.outsider.getId()));
		assertEquals(unread - 1, manager.findByReadUserForWechat(f.outsider.getId(), "0").intValue());
		assertEquals(1, manager.findByReadUserForWechat(f.outsider.getId(), "1").intValue());

		// With the cached count set to 1, one click gives 2 both in the cache and in the stored
		// row.
		manager.syncCache(data, 1);
		manager.clickCache(data.getId(), f.outsider.getId());
		assertEquals(Integer.valueOf(2), manager.getBulDataCache().getDataCache().get(data.getId()).getReadCount());
		assertEquals(Integer.valueOf(2), ((BulData) DBAgent.get(BulData.class, data.getId())).getReadCount());
	}

	@Test
	public void theListIsPagedNewestFirstAndCounted() throws Exception {
		String scope = "Member|" + f.auditor.getId();
		// Titles share "list" so that the title filter below keeps bulletins of other tests out.
		for (String title : new String[] { "list a", "list b", "list c" }) {
			f.bulletin(title, 30, scope);
			// One second between saves gives each bulletin a distinct publish date, so the
			// newest-first order is fixed.
			Thread.sleep(1000);
		}
		// The first page of size 2 is returned, while Pagination holds the total of 3 for the same
		// query. The newest bulletin, "list c", comes first.
		List<BulData> page = manager.queryListDatas(0, 2, null, f.auditor.getId(), Arrays.asList(f.board.getId()), false,
				f.auditor.getId(), "title", "list", null);
		assertEquals(3, Pagination.getRowCount());
		assertEquals(2, page.size());
		assertEquals("list c", page.get(0).getTitle());
		// Filtering by the board id and the title "list b" leaves one row.
		assertEquals(1, manager.queryListDatas(0, 2, f.board.getId(), f.auditor.getId(), null, null, f.auditor.getId(),
				"title", "list b", null).size());
	}

	@Test
	public void aBoardsWritersAreReplacedKindByKindAndMayPublishThroughTheirDepartment() throws Exception {
		// The auditor is made a manager of the board, and then the writers are replaced by the
		// second department. The writer's Member entry goes, so the writer may no longer start a
		// bulletin, while the outsider may through his department.
		BulTypeManagersManager acl = (BulTypeManagersManager) context.getBean("bulTypeManagersManager");
		BulType board = f.bulTypeManager.getById(f.board.getId());
		acl.saveAclByType(board, new String[][] { { "Member", String.valueOf(f.auditor.getId()) } }, "manager");
		f.bulTypeManager.saveWriteByType(board.getId(), new String[][] { { "Department", String.valueOf(f.otherDept.getId()) } });

		List<BulTypeManagers> writers = f.bulTypeManager.findTypeWriters(board);
		assertEquals(1, writers.size());
		assertEquals(f.otherDept.getId(), writers.get(0).getManagerId());
		assertEquals(1, f.bulTypeManager.getTypesCanNew(f.outsider.getId(), null, null).size());
		assertTrue(f.bulTypeManager.getTypesCanNew(f.writer.getId(), null, null).isEmpty());
		assertTrue(f.bulTypeManager.isManagerOfType(board.getId(), f.auditor.getId()));
		// The board's manager list then holds two entries, which the test expects to be the
		// manager and the department writer.
		assertEquals(2, f.bulTypeManager.getById(board.getId()).getBulTypeManagers().size());
		// Restores the writer as the board's writer so that later tests can still publish as him.
		f.bulTypeManager.saveWriteByType(board.getId(), new String[][] { { "Member", String.valueOf(f.writer.getId()) } });
	}
}
