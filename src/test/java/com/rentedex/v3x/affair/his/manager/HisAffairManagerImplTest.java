/*
 * Runs the history affair manager in a Spring context built from five XML files, saving affairs
 * directly into history and reading them back by id, by summary and by node. Each test uses new
 * UUIDLong summary ids so rows from other runs do not mix in.
 */
package com.rentedex.v3x.affair.his.manager;

import static org.junit.Assert.*;

import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.domain.Affair;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The history store of affairs (bean hisAffairManager): affairs are copied in and read back as
 * affairs; the list of a summary holds its sent, pending and done affairs, the active ones first.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:spring/spring-base.xml", "classpath:settings.xml", "classpath:spring/spring-common.xml",
		"classpath:spring/spring-organization.xml", "classpath:spring/spring-platform.xml" })
public class HisAffairManagerImplTest {
	@Autowired
	private HisAffairManager hisAffairManager;

	// Builds an unsaved affair with its own id, the summary as its object id, sender 1 and the
	// given receive time in milliseconds.
	private static Affair affair(long summaryId, StateEnum state, long receivedAt) {
		Affair a = new Affair();
		a.setIdIfNew();
		a.setObjectId(summaryId);
		a.setSubject("budget 2027");
		a.setState(state.key());
		a.setSenderId(1L);
		a.setReceiveTime(new Timestamp(receivedAt));
		return a;
	}

	// Four affairs are saved, three under one summary and a waiting-to-send one under its own. The
	// summary's list holds three, ordered done (3000), pending (2000), sent (1000). The draft is
	// its summary's sender affair, yet that summary's list is empty.
	@Test
	public void affairsAreKeptAndReadBackBySummary() {
		long summaryId = UUIDLong.longUUID();
		Affair sent = affair(summaryId, StateEnum.col_sent, 1000L);
		Affair done = affair(summaryId, StateEnum.col_done, 3000L);
		Affair pending = affair(summaryId, StateEnum.col_pending, 2000L);
		long draftId = UUIDLong.longUUID();
		Affair draft = affair(draftId, StateEnum.col_waitSend, 4000L);
		hisAffairManager.save(Arrays.asList(sent, done, pending, draft));

		List<Affair> list = hisAffairManager.getALLAvailabilityAffairList(summaryId, false);
		assertEquals(3, list.size());
		assertEquals(done.getId(), list.get(0).getId());
		assertEquals(pending.getId(), list.get(1).getId());
		assertEquals(sent.getId(), list.get(2).getId());

		Affair back = hisAffairManager.getById(pending.getId());
		assertEquals("budget 2027", back.getSubject());
		assertEquals(Integer.valueOf(StateEnum.col_pending.key()), back.getState());
		// An id that was never saved gives null rather than an exception, and so does a summary
		// with no sender affair.
		assertNull(hisAffairManager.getById(UUIDLong.longUUID()));
		assertEquals(sent.getId(), hisAffairManager.getCollaborationSenderAffair(summaryId).getId());
		assertEquals(draft.getId(), hisAffairManager.getCollaborationSenderAffair(draftId).getId());
		assertNull(hisAffairManager.getCollaborationSenderAffair(UUIDLong.longUUID()));
		assertTrue(hisAffairManager.getALLAvailabilityAffairList(draftId, false).isEmpty());
	}

	@Test
	public void affairsOfANodeAreReadBackFromTheHistory() {
		long summaryId = UUIDLong.longUUID();
		Affair atNode = affair(summaryId, StateEnum.col_pending, 1000L);
		// Only this affair has node 7, so the query by summary and node must return it alone out
		// of the two saved.
		atNode.setActivityId(7L);
		hisAffairManager.save(Arrays.asList(atNode, affair(summaryId, StateEnum.col_done, 2000L)));

		List<Affair> list = hisAffairManager.getAffairBySummaryIdAndActivityId(summaryId, 7L);
		assertEquals(1, list.size());
		assertEquals(atNode.getId(), list.get(0).getId());
	}
}
