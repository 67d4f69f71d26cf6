/*
 * Lock manager facade that picks one concrete manager on first use and forwards every lock,
 * unlock, getLock(s) and check call to it. When cluster notification is enabled it uses the
 * database-backed manager, so locks are shared through the database; otherwise it uses the
 * in-memory one. isValid, getOwnerName and getLoginTime are not forwarded: they run on this
 * object's own inherited org and online managers.
 */
package com.rentedex.v3x.common.lock.manager;

import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.common.lock.domain.Lock;

import java.util.List;

public class LockManagerImpl extends AbstractLockManager {

	/**
	 * The chosen delegate, cached after the first getLockManagers call and never replaced.
	 */
	private LockManager lockManagers;

	private MemoryLockManager memoryLockManager;

	private DatabaseLockManager databaseLockManager;


	/**
	 * 集群时用数据库锁，否则用内存锁
	 * 
	 * @return 实际使用的锁管理器
	 */
	public LockManager getLockManagers() {
		// The choice and the module copy happen once. Changing this object's module, or the
		// cluster setting, after the first call does not reach the delegate. Both delegate
		// managers must be injected before the first call.
		if (lockManagers == null) {
			if (NotificationManager.getInstance().isEnabled()) {
				databaseLockManager. setModule(getModule());
				lockManagers = databaseLockManager;
			} else {
				memoryLockManager.setModule(getModule());
				lockManagers = memoryLockManager;
			}
		}
		return lockManagers;
	}

	/**
	 * Each method below simply forwards to the delegate chosen by getLockManagers.
	 */
	public boolean lock(long owner, long resourceId) {
		return getLockManagers().lock(owner, resourceId);
	}

	public boolean lock(long owner, long resourceId, int action) {
		return getLockManagers().lock(owner, resourceId, action);
	}

	public List<Lock> getLocks(long resourceId) {
		return getLockManagers().getLocks(resourceId);
	}

	public Lock getLock(long resourceId, int action) {
		return getLockManagers().getLock(resourceId, action);
	}

	public void unlock(long resourceId) {
		getLockManagers().unlock(resourceId);
	}

	public void unlock(long resourceId, int action) {
		getLockManagers().unlock(resourceId, action);
	}

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#unlock(long,long,
	 * int)
	 */
	public void unlock(long owner, long resourceId, int action) {
		getLockManagers().unlock(owner, resourceId, action);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.manager.LockManager#check(long, long)
	 */
	public boolean check(long userId, long resourceId) {
		return getLockManagers().check(userId, resourceId);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#check(long,long,int)
	 */
	public boolean check(long userId, long resourceId, int action) {
		return getLockManagers().check(userId, resourceId, action);

	}

	/**
	 * @return the memoryLockManager
	 */
	public MemoryLockManager getMemoryLockManager() {
		return memoryLockManager;
	}

	/**
	 * @param memoryLockManager
	 *            the memoryLockManager to set
	 */
	public void setMemoryLockManager(MemoryLockManager memoryLockManager) {
		this.memoryLockManager = memoryLockManager;
	}

	/**
	 * @return the databaseLockManager
	 */
	public DatabaseLockManager getDatabaseLockManager() {
		return databaseLockManager;
	}

	/**
	 * @param databaseLockManager
	 *            the databaseLockManager to set
	 */
	public void setDatabaseLockManager(DatabaseLockManager databaseLockManager) {
		this.databaseLockManager = databaseLockManager;
	}
}
