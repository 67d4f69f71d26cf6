/*
 * Exercises the SSOTicketManager singleton: a ticket is found by its id or its user name, removing
 * by user name drops all of that user's tickets, and a ticket id stays with its first user. The
 * tests share one instance, so each uses its own ticket ids and names.
 */
package com.rentedex.v3x.common.authenticate.sso;

import static org.junit.Assert.*;

import org.junit.Test;

public class SSOTicketManagerTest {
	private final SSOTicketManager manager = SSOTicketManager.getInstance();

	@Test
	public void aTicketIsIssuedFoundAndRemovedWithItsUser() {
		manager.newTicketInfo("t1", "zhang", "portal");
		assertEquals("zhang", manager.getTicketInfo("t1").getUsername());
		assertEquals("t1", manager.getTicketInfoByUsername("zhang").getTicket());
		assertTrue(manager.getTicketInfo("t1").isAvailable());

		manager.removeTicketInfo("zhang");
		assertNull(manager.getTicketInfo("t1"));
		assertNull(manager.getTicketInfoByUsername("zhang"));
	}

	@Test
	public void removingAUserRemovesHisOlderTicketsToo() {
		manager.newTicketInfo("t3", "zhao", "portal");
		// Two tickets for one user; removal by name must clear both, not only the newer one.
		manager.newTicketInfo("t4", "zhao", "portal");

		manager.removeTicketInfo("zhao");
		assertNull(manager.getTicketInfo("t3"));
		assertNull(manager.getTicketInfo("t4"));
	}

	@Test
	public void aTicketCannotPassToAnotherUser() {
		manager.newTicketInfo("t2", "li", "portal");
		// Issuing the same ticket again to the same user is accepted.
		manager.newTicketInfo("t2", "li", "portal");
		try {
			manager.newTicketInfo("t2", "wang", "portal");
			fail();
		} catch (IllegalArgumentException e) {
			// The refused issue leaves the first owner in place.
			assertEquals("li", manager.getTicketInfo("t2").getUsername());
		}
	}
}
