/*
 * Runs the real SystemInitialized start on a bare mock servlet context and expects it to exit with
 * status -1 at the licence check. A security manager turns the exit into an exception carrying the
 * status, and System.out is captured to check the printed error. No root web application context
 * may be set afterwards.
 */
package com.rentedex.v3x.common;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;

/** Without an installed product jar the real start stops at the licence check and exits with -1. */
public class LicenceCheckTest {

	/**
	 * Extends SecurityException because that is what checkExit may throw to veto System.exit.
	 */
	static class ExitRefused extends SecurityException {
		final int status;

		ExitRefused(int status) {
			this.status = status;
		}
	}

	@Test
	public void theStartStopsAtTheLicenceCheck() {
		MockServletContext sc = new MockServletContext();
		sc.addInitParameter("config.A8ApplicationRoot.key", "A8ApplicationRoot");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new ExitRefused(status);
			}

			// An empty checkPermission allows everything else, so only exits are intercepted.
			public void checkPermission(Permission perm) {
			}
		});
		// Autoflush pushes each println into the buffer at once.
		System.setOut(new PrintStream(out, true));
		try {
			new SystemInitialized().contextInitialized(new ServletContextEvent(sc));
			fail("the start went past the licence check");
		} catch (ExitRefused e) {
			assertEquals(-1, e.status);
		} finally {
			// Restored in finally so that later tests print and exit normally.
			System.setOut(console);
			System.setSecurityManager(null);
		}
		// The captured output is the assertion message, so a failure shows what the start printed.
		assertTrue(out.toString(), out.toString().contains("Exception,Error : 初始化产品文件的效验码无效, CL:P"));
		assertNull(sc.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE));
	}
}
