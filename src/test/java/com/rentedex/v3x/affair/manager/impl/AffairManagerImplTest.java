/*
 * Checks the affair manager against a Spring context built from the listed XML files, with the two
 * managers injected into fields. Each test builds affairs with fresh random member and object ids
 * through the affair helper and stores them in one createAffairs call. It then checks the queries
 * against them. The first test follows the affairs of one summary through pending lists, lists
 * widened by an agent, counts, a column update, deletion by object, and lookup in the history. The
 * second checks that the mobile "more" list filters by sender name before it takes a page.
 */
package com.rentedex.v3x.affair.manager.impl;

import static org.junit.Assert.*;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.domain.Affair;
import com.rentedex.v3x.affair.his.manager.HisAffairManager;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The affairs of the members (bean affairManager): pending lists searched by subject and extended to
 * those an agent stands in for, counts, updates, and affairs found in the history when the table has none.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:spring/spring-base.xml", "classpath:settings.xml", "classpath:spring/spring-common.xml",
		"classpath:spring/spring-organization.xml", "classpath:spring/spring-platform.xml" })
public class AffairManagerImplTest {
	@Autowired
	private AffairManager affairManager;

	@Autowired
	private HisAffairManager hisAffairManager;

	// Builds an unsaved collaboration affair. setIdIfNew gives it an id before it is stored, so
	// the tests can compare ids with what the queries return. Sender 1 and receive and create
	// times of now are defaults that a caller may overwrite before storing.
	private static Affair affair(long memberId, long objectId, StateEnum state, String subject) {
		Affair a = new Affair();
		a.setIdIfNew();
		a.setApp(ApplicationCategoryEnum.collaboration);
		a.setMemberId(memberId);
		a.setObjectId(objectId);
		a.setState(state.key());
		a.setSubject(subject);
		a.setSenderId(1L);
		a.setReceiveTime(new Timestamp(System.currentTimeMillis()));
		a.setCreateDate(new Timestamp(System.currentTimeMillis()));
		return a;
	}

	@Test
	public void pendingListsCountsAndUpdates() {
		// Three random ids: the member the lists are read for, the member he stands in for, and
		// one summary shared as the object of all three affairs.
		long me = UUIDLong.longUUID(), boss = UUIDLong.longUUID(), summary = UUIDLong.longUUID();
		// All three subjects contain "travel". Two affairs belong to me, one pending and one done,
		// and a pending one belongs to boss, so only the state and member filters tell them apart.
		Affair mine = affair(me, summary, StateEnum.col_pending, "travel request");
		Affair done = affair(me, summary, StateEnum.col_done, "travel report");
		Affair bosses = affair(boss, summary, StateEnum.col_pending, "travel budget");
		affairManager.createAffairs(Arrays.asList(mine, done, bosses));

		// With no agent map, the search on "travel" keeps only the pending affair of me. The done
		// one drops out by state and boss's by member.
		List<Affair> own = affairManager.queryPendingListOfColl(me, null, "subject", "travel", null, false);
		assertEquals(1, own.size());
		assertEquals(mine.getId(), own.get(0).getId());

		// Makes me the collaboration agent of boss for one minute either side of now, keyed by the
		// collaboration key, so the agency is in force when the next queries run.
		AgentModel agent = new AgentModel();
		agent.setAgentToId(boss);
		agent.setStartDate(new Date(System.currentTimeMillis() - 60000));
		agent.setEndDate(new Date(System.currentTimeMillis() + 60000));
		Map<Integer, AgentModel> agents = Collections.singletonMap(ApplicationCategoryEnum.collaboration.key(), agent);
		// With the last flag true, boss's pending affair joins me's own, giving 2. With false, the
		// same agent map still gives 1.
		assertEquals(2, affairManager.queryPendingListOfColl(me, agents, "subject", "travel", null, true).size());
		assertEquals(1, affairManager.queryPendingListOfColl(me, agents, "subject", "travel", null, false).size());
		// Moving the end date a second into the past ends the agency, so even with the flag true
		// only me's own affair is listed.
		agent.setEndDate(new Date(System.currentTimeMillis() - 1000));
		assertEquals(1, affairManager.queryPendingListOfColl(me, agents, "subject", "travel", null, true).size());

		// Counts the done collaboration affairs of me: only "travel report".
		assertEquals(1, affairManager.count(ApplicationCategoryEnum.collaboration, me, StateEnum.col_done, null));
		// Conditions are passed by column key. The test expects the first affair returned for
		// "subject_Q" = "report" and this member to be the done one, the only affair of me whose
		// subject contains "report".
		Map<String, Object> like = new HashMap<String, Object>();
		like.put("subject_Q", "report");
		like.put("memberId", me);
		assertEquals(done.getId(), affairManager.getByConditions(like).get(0).getId());

		// Sets the state column of the pending affair to done by id. After that the pending count
		// of me, with every other filter null or false, is 0.
		Map<String, Object> columns = new HashMap<String, Object>();
		columns.put("state", StateEnum.col_done.key());
		affairManager.update(mine.getId(), columns);
		assertEquals(0, affairManager.countPendingOfColl(me, null, null, null, null, false, false));

		// After deleteByObject, nothing of the summary is left in the affair table. Once the done
		// affair is saved to the history, getById still finds it by its subject, and
		// getALLAvailabilityAffairList gives one affair for the summary.
		affairManager.deleteByObject(ApplicationCategoryEnum.collaboration, summary);
		assertTrue(affairManager.findByObject(ApplicationCategoryEnum.collaboration, summary).isEmpty());
		hisAffairManager.save(Arrays.asList(done));
		assertEquals("travel report", affairManager.getById(done.getId()).getSubject());
		assertEquals(1, affairManager.getALLAvailabilityAffairList(summary, false).size());
	}

	@Test
	public void theMobileNextPageIsFilteredBySenderNameBeforePaging() {
		// A fresh member, so the pending list read below holds only the three affairs made here,
		// with object ids 1, 2 and 3.
		long me = UUIDLong.longUUID();
		// Received a minute before the others, this one is the oldest of the three and would fall
		// outside a page of the two newest.
		Affair fromAdmin = affair(me, 1L, StateEnum.col_pending, "older");
		fromAdmin.setSenderId(7403L);
		fromAdmin.setReceiveTime(new Timestamp(System.currentTimeMillis() - 60000));
		Affair newer = affair(me, 2L, StateEnum.col_pending, "newer"), newest = affair(me, 3L, StateEnum.col_pending, "newest");
		newer.setSenderId(me);
		newest.setSenderId(me);
		affairManager.createAffairs(Arrays.asList(fromAdmin, newer, newest));
		// a page of two holds the two newest, of a sender who is no member; the schema's member 7403 (单位管理员) sent the third
		Pagination.setMaxResults(2);
		// The result holds the older affair alone. So the sender-name filter is applied before the
		// page of two is cut: cutting first would keep newer and newest, and the filter would then
		// leave nothing.
		List<Affair> page = affairManager.queryMoreList(me, StateEnum.col_pending.key(), null, "管理员", null);
		assertEquals(1, page.size());
		assertEquals(fromAdmin.getId(), page.get(0).getId());
	}
}
