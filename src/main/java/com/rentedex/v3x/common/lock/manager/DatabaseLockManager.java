/*
 * Lock manager that keeps locks as database rows through LockDAO, scoped to this manager's module.
 * A lock is either whole-resource, stored with action -1, or per-action. getLocks is the shared
 * read path: lock, unlock and check all go through it, and it returns null rather than an empty
 * list when nothing is stored. Each new lock gets a generated id, the current time and the owner's
 * login time, so AbstractLockManager.isValid can later judge it.
 */
package com.rentedex.v3x.common.lock.manager;

import com.rentedex.v3x.common.lock.dao.LockDAO;
import com.rentedex.v3x.common.lock.domain.Lock;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseLockManager extends AbstractLockManager {

	/**
	 * 锁Dao;
	 * 
	 */
	private LockDAO lockDao;

	/*
	 * (Non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.manager.LockManager#lock(long,
	 * long)
	 */
	public boolean lock(long owner, long resourceId) {
		// A whole-resource lock is granted only when the resource has no lock of any action in
		// this module.
		List<Lock> lstLock = getLocks(resourceId);
		Lock lock = null;
		if (lstLock != null && lstLock.size() > 0) {
			// 有锁.返回false.
			return false;
		} else {
			lock = new Lock();
			lock.setId(UUIDLong.longUUID());
			lock.setOwner(owner);
			lock.setResourceId(resourceId);
			lock.setModule(getModule());
			lock.setLockTime(new Date().getTime());
			// Stores the owner's current login instant, or 0 if offline, for later comparison by
			// isValid.
			lock.setLoginTime(getLoginTime(owner));
			// Action -1 marks a whole-resource lock. The action-specific lock method treats it as
			// conflicting with every action.
			lock.setAction(-1);
			lock.setExpirationTime(8l);
			lockDao.save(lock);
			return true;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.manager.LockManager#lock(long,
	 * long, int)
	 */
	public boolean lock(long owner, long resourceId, int action) {
		// Refused if any existing lock is whole-resource (-1) or has the same action. For example,
		// with existing actions {2}, asking for action 3 succeeds and action 2 fails. With an
		// existing -1, every action fails.
		List<Lock> lstLock = getLocks(resourceId);
		Lock lock = null;
		boolean flag = false;
		if (lstLock != null && lstLock.size() > 0) {
			// 有锁.做判断.
			boolean sta = true;
			for (Lock tmplock : lstLock)
				if (tmplock.getAction() == -1
						|| tmplock.getAction() == action) {
					sta = false;
					break;
				}
			if (sta) {
				lock = new Lock();
				lock.setId(UUIDLong.longUUID());
				lock.setOwner(owner);
				lock.setResourceId(resourceId);
				lock.setModule(getModule());
				lock.setLockTime(new Date().getTime());
				lock.setLoginTime(getLoginTime(owner));
				lock.setAction(action);
				lock.setExpirationTime(8l);
				lockDao.save(lock);
				flag = true;
			}
			return flag;
		} else {
			lock = new Lock();
			lock.setId(UUIDLong.longUUID());
			lock.setOwner(owner);
			lock.setResourceId(resourceId);
			lock.setModule(getModule());
			lock.setLockTime(new Date().getTime());
			lock.setLoginTime(getLoginTime(owner));
			lock.setAction(action);
			lock.setExpirationTime(8l);
			lockDao.save(lock);
			flag = true;
			return flag;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.manager.LockManager#getLocks(long)
	 */
	public List<Lock> getLocks(long resourceId) {
		// Copies the raw DAO list into a typed list. An empty result becomes null, which is what
		// every caller here tests for.
		List<Lock> lst = new ArrayList<Lock>();
		List list = lockDao.getLocks(getModule(), resourceId);
		Lock lck = null;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				lck = (Lock) list.get(i);
				lst.add(lck);
			}
		} else
			lst = null;
		return lst;
	}

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#getLock(long, int)
	 */

	public Lock getLock(long resourceId, int action) {
		// Delegates to the DAO, which returns the first matching row or null.
		return lockDao.getLock(getModule(), resourceId, action);
	}

	/**
	 * 取指定用户对某资源某动作加的锁，没有时返回null
	 */
	public Lock getLock(long owner, long resourceId, int action) {
		// Filters this module's locks on the resource by both owner and action, and returns the
		// first match.
		List<Lock> listLock = getLocks(resourceId);
		if (listLock != null && listLock.size() > 0) {
			for (Lock lck : listLock) {
				if (lck.getOwner() == owner && lck.getAction() == action) {
					return lck;
				}
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#unlock(long)
	 */
	public void unlock(long resourceId) {
		// Deletes all of this module's locks on the resource. The delete is skipped when there are
		// none.
		List<Lock> lst = getLocks(resourceId);
		if (lst != null && lst.size() > 0)
			lockDao.delete(getModule(), resourceId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#unlock(long,
	 * int)
	 */
	public void unlock(long resourceId, int action) {
		// Deletes every row with this action on the resource, regardless of owner.
		Lock lok = getLock(resourceId, action);
		if (lok != null)
			lockDao.delete(getModule(), resourceId, action);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#unlock(long,long,
	 * int)
	 */
	public void unlock(long owner, long resourceId, int action) {
		// Deletes only the one row found for this owner and action, by its id.
		Lock lok = getLock(owner, resourceId, action);
		if (lok != null)
			lockDao.delete(lok.getId());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.manager.LockManager#check(long, long)
	 */
	public boolean check(long userId, long resourceId) {
		// True when the resource has no locks, or when the user owns at least one lock on it of
		// any action. For example, locks owned by {5, 7} give true for user 5 and false for user
		// 9.
		boolean flag = false;
		List<Lock> lst = getLocks(resourceId);
		if (lst != null) {
			for (Lock lk : lst) {
				if (userId == lk.getOwner()) {
					flag = true;
					break;
				}
			}
		} else {
			flag = true;
		}
		return flag;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#check(long,long,int)
	 */
	public boolean check(long userId, long resourceId, int action) {
		// True when no lock exists for this action, or when the lock found for it belongs to the
		// user.
		boolean flag = false;
		Lock lok = getLock(resourceId, action);
		if (lok == null) {
			flag = true;
		} else if (userId == lok.getOwner() && action == lok.getAction()) {
			flag = true;
		}
		return flag;
	}

	/**
	 * @return the lockDao
	 */
	public LockDAO getLockDao() {
		return lockDao;
	}

	/**
	 * @param lockDao
	 *            the lockDao to set
	 */
	public void setLockDao(LockDAO lockDao) {
		this.lockDao = lockDao;
	}
}
