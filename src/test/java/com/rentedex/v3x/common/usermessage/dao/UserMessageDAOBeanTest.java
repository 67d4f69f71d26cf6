/*
 * Writes messages straight through the userMessageDAO bean and reads them back the ways the
 * program does. That means the receiver's new-message state and count, the unresolved list, the
 * person history of both sides and a count by day. Ids come from the clock so that receivers are
 * unlikely to have stored messages. The first test shows that only person messages count as new
 * and that deleting is per side; the second shows a team message is left out of that count.
 */
package com.rentedex.v3x.common.usermessage.dao;

import static org.junit.Assert.*;

import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.v3x.common.usermessage.MessageState;
import com.rentedex.v3x.common.usermessage.domain.Ent_UserMessage;
import com.rentedex.v3x.common.usermessage.domain.UserHistoryMessage;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The message store (bean userMessageDAO): a person message is kept for its receiver as new, and in the
 * history of both sides; the new messages are handed out once.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:spring/spring-base.xml", "classpath:settings.xml", "classpath:spring/spring-common.xml",
		"classpath:spring/spring-organization.xml", "classpath:spring/spring-platform.xml" })
public class UserMessageDAOBeanTest {
	@Autowired
	private UserMessageDAO userMessageDAO;

	@Test
	public void aPersonMessageIsNewOnceAndStaysInBothHistories() throws Exception {
		// Sender and receiver differ by one and come from the clock, so they are unlikely to match
		// ids already stored.
		long sender = System.currentTimeMillis(), receiver = sender + 1;
		Ent_UserMessage message = new Ent_UserMessage();
		message.setMessageCategory(0);
		message.setMessageType(Constants.UserMessage_TYPE.PERSON.ordinal());
		message.setMessageContent("lunch at noon?");
		message.setSenderId(sender);
		message.setUserId(receiver);
		message.setCreationDate(new Date());
		userMessageDAO.saveMessage(message);

		// Right after the save, the shared MessageState reports 1 for the receiver.
		assertEquals(1, MessageState.getInstance().getState(receiver));
		// Element 1 of the count array is 1 for this person message and stays null for the team
		// message in the other test.
		assertEquals(Integer.valueOf(1), userMessageDAO.countNewMessage(receiver)[1]);
		List<Object[]> unresolved = userMessageDAO.getUnresolvedMessages(receiver);
		assertEquals(1, unresolved.size());
		// Column 3 of each unresolved row holds the content.
		assertEquals("lunch at noon?", unresolved.get(0)[3]);
		// A second call is empty, so unresolved messages are handed out once.
		assertTrue(userMessageDAO.getUnresolvedMessages(receiver).isEmpty());

		List<UserHistoryMessage> inbox = userMessageDAO.getAllPersonMessages(receiver, null, null, null, false);
		List<UserHistoryMessage> sent = userMessageDAO.getAllPersonMessages(sender, null, null, null, false);
		assertEquals(1, inbox.size());
		assertEquals(1, sent.size());
		// The receiver's copy records who sent it.
		assertEquals(Long.valueOf(sender), inbox.get(0).getSenderId());

		// Deleting for the receiver empties only his history; the sender's copy stays.
		userMessageDAO.deleteMessage(receiver, "1", Arrays.asList(inbox.get(0).getId()));
		assertTrue(userMessageDAO.getAllPersonMessages(receiver, null, null, null, false).isEmpty());
		assertEquals(1, userMessageDAO.getAllPersonMessages(sender, null, null, null, false).size());
	}

	@Test
	public void newTeamMessagesAndAllMessagesOfADayAreCounted() throws Exception {
		// Offset by 7 from the clock, so this receiver is unlikely to share an id with the first
		// test's pair.
		long receiver = System.currentTimeMillis() + 7;
		Ent_UserMessage message = new Ent_UserMessage();
		message.setMessageCategory(0);
		message.setMessageType(Constants.UserMessage_TYPE.DEPT_TEAM.ordinal());
		message.setMessageContent("team meeting at two");
		message.setSenderId(receiver + 1);
		message.setUserId(receiver);
		message.setCreationDate(new Date());
		userMessageDAO.saveMessage(message);

		// A team message leaves element 1 of the count null, unlike a person message.
		assertNull(userMessageDAO.countNewMessage(receiver)[1]);
		// Counts by day in yyyy-MM-dd form; the check is at least one because other messages of
		// today may be counted too.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(userMessageDAO.countMessageByTime(null, null, today, today) >= 1);
	}
}
