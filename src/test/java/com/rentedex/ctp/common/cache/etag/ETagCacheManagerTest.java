/*
 * Checks that updating the ETag date of one type and key changes that date only, leaving other
 * types and other keys of the same type as they were.
 */
package com.rentedex.ctp.common.cache.etag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ETagCacheManagerTest {

	@Test
	public void anUpdateChangesTheDateOfItsKeyAlone() throws InterruptedException {
		ETagCacheManager manager = new ETagCacheManager();
		Long account = manager.getETagDate("BUL_ACCOUNT", "1");
		Long type = manager.getETagDate("BUL_TYPE", "1");
		// Sleeping 5 ms lets the clock move, so the updated date can differ from the one read
		// before.
		Thread.sleep(5);
		manager.updateETagDate("BUL_ACCOUNT", "1");
		assertNotEquals(account, manager.getETagDate("BUL_ACCOUNT", "1"));
		assertEquals(type, manager.getETagDate("BUL_TYPE", "1"));
		// Key "2" still reads the date key "1" had before its update, which shows the update
		// touched only key "1".
		assertEquals(account, manager.getETagDate("BUL_ACCOUNT", "2"));
	}
}
