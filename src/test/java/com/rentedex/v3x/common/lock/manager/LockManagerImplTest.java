/*
 * Checks the lock managers. LockManagerImpl, with no cluster, keeps locks in its MemoryLockManager
 * and leaves the database untouched. DatabaseLockManager stores locks through the shared LockDAO,
 * so separate instances see each other's locks. Locks are taken per resource, either with a third
 * int argument or on the whole resource.
 */
package com.rentedex.v3x.common.lock.manager;

import static org.junit.Assert.*;

import com.rentedex.v3x.common.CommonContextTest;
import com.rentedex.v3x.common.lock.dao.LockDAO;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class LockManagerImplTest extends CommonContextTest {

	@Autowired
	private LockDAO lockDao;

	private DatabaseLockManager database() {
		DatabaseLockManager m = new DatabaseLockManager();
		m.setLockDao(lockDao);
		m.setModule("test");
		return m;
	}

	@Test
	public void withoutAClusterTheLocksAreKeptInMemory() {
		LockManagerImpl locks = new LockManagerImpl();
		locks.setModule("test");
		locks.setMemoryLockManager(new MemoryLockManager());
		locks.setDatabaseLockManager(database());
		// nanoTime gives a resource id that no earlier run has locked.
		long resource = System.nanoTime();

		assertTrue(locks.lock(1L, resource, 2));
		assertTrue(locks.getLockManagers() instanceof MemoryLockManager);
		assertNull(database().getLocks(resource));
		// Owner 5 is refused on the same resource and third argument that owner 1 holds, but gets
		// the same resource with 3.
		assertFalse(locks.lock(5L, resource, 2));
		assertTrue(locks.lock(5L, resource, 3));
		assertTrue(locks.check(1L, resource, 2));
		assertFalse(locks.check(5L, resource, 2));

		// Unlocking with the third argument frees only that lock. The lock on 3 keeps owner 5 and
		// module "test".
		locks.unlock(resource, 2);
		assertNull(locks.getLock(resource, 2));
		assertEquals(5L, locks.getLock(resource, 3).getOwner());
		assertEquals("test", locks.getLock(resource, 3).getModule());
	}

	@Test
	public void aDatabaseLockOnTheWholeResourceRefusesEveryOther() {
		DatabaseLockManager locks = database();
		long resource = System.nanoTime();

		// A lock without the third argument covers the whole resource. It refuses any other owner,
		// with or without a third argument, and through any instance.
		assertTrue(locks.lock(1L, resource));
		assertFalse(locks.lock(2L, resource, 4));
		assertFalse(locks.lock(2L, resource));
		assertFalse(database().lock(2L, resource));
		assertEquals(1, locks.getLocks(resource).size());
		assertTrue(locks.check(1L, resource));
		assertFalse(locks.check(2L, resource));

		// unlock without the third argument removes every lock on the resource, after which
		// different owners can hold different parts together. The final unlock cleans up the
		// stored rows.
		locks.unlock(resource);
		assertNull(locks.getLocks(resource));
		assertTrue(locks.lock(2L, resource, 4));
		assertTrue(locks.lock(3L, resource, 5));
		assertEquals(2, locks.getLocks(resource).size());
		locks.unlock(resource);
	}
}
