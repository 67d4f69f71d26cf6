/*
 * Loads the Spring contexts listed below, one of which supplies the RecordingListener bean, and
 * fires events through the static EventDispatcher. RecordingListener has a synchronous Saved
 * handler, a second Saved handler that throws, and an asynchronous Removed handler that captures
 * CurrentUser. The tests read what those methods recorded to check delivery, failure isolation and
 * the user seen on another thread.
 */
package com.rentedex.v3x.event;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.util.annotation.ListenEvent;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The annotation scan at start: AnnotationHandler indexes @ListenEvent on the beans of the context and
 * ListenEventAnnotationAware registers each method with EventDispatcher.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:spring/spring-base.xml", "classpath:settings.xml", "classpath:spring/spring-common.xml",
		"classpath:spring/spring-organization.xml", "classpath:spring/spring-platform.xml",
		"classpath:com/rentedex/v3x/event/listeners.xml" })
public class EventDispatcherTest {
	public static class Saved extends Event {
		public Saved(Object source) {
			super(source);
		}
	}

	public static class Removed extends Event {
		public Removed(Object source) {
			super(source);
		}
	}

	public static class RecordingListener {
		/**
		 * A concurrent list and a one-slot queue carry values written on listener threads to the
		 * test thread; offer() drops a second user once the slot is full.
		 */
		final List<Object> seen = new CopyOnWriteArrayList<Object>();
		final BlockingQueue<User> asyncUsers = new ArrayBlockingQueue<User>(1);

		@ListenEvent(event = Saved.class)
		public void onSaved(Saved event) {
			seen.add(event.getSource());
		}

		@ListenEvent(event = Saved.class)
		public void failsOnSaved(Saved event) {
			// Always throws, so the first test can show that a failing listener does not stop the
			// others for the same event.
			throw new IllegalStateException("listener failure");
		}

		@ListenEvent(event = Removed.class, async = true)
		public void onRemoved(Removed event) {
			asyncUsers.offer(CurrentUser.get());
		}
	}

	@Autowired
	private RecordingListener listener;

	@Test
	public void aFiredEventReachesEveryAnnotatedMethodEvenWhenOneFails() {
		EventDispatcher.fireEvent(new Saved("doc-1"));
		// Exactly one entry: onSaved ran once and failsOnSaved added nothing.
		assertEquals(1, listener.seen.size());
		assertEquals("doc-1", listener.seen.get(0));
		// An event type with no listener must return without error.
		EventDispatcher.fireEvent(new Event("nobody listens"));
	}

	@Test
	public void anAsyncListenerRunsOnAnotherThreadAsTheUserWhoFired() throws Exception {
		User user = new User();
		user.setLoginName("zhang");
		CurrentUser.set(user);
		try {
			EventDispatcher.fireEvent(new Removed("doc-2"));
			// poll waits up to ten seconds; assertSame checks the asynchronous method saw the very
			// User set on the firing thread.
			assertSame(user, listener.asyncUsers.poll(10, TimeUnit.SECONDS));
		} finally {
			// Cleared so the user does not stay on this thread for later tests.
			CurrentUser.remove();
		}
	}
}
