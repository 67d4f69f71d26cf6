/*
 * Lock manager that keeps locks in a ConcurrentHashMap from resource id to a list of locks,
 * created on the first lock call and living only as long as this object. An entry exists only
 * while its list is non-empty: the unlock methods drop emptied entries, so containsKey works as a
 * test for whether a resource has locks. getLocks returns a copy of a resource's list, or null
 * when there is none. check and unlock use that null to decide whether to act, and then work on
 * the live list in the map.
 */
package com.rentedex.v3x.common.lock.manager;

import com.rentedex.v3x.common.lock.domain.Lock;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryLockManager extends AbstractLockManager{
	/**
	 * 锁的集合.
	 */
	private Map<Long, List<Lock>> lockMap;

	/*
	 * (Non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#lock(long,
	 * long)
	 */
	public boolean lock(long owner, long resourceId) {
		// Granted only when the resource has no entry at all. Any existing lock, of any action,
		// refuses it.
		List<Lock> lstLock = null;
		Lock lock = null;
		boolean flag = false;
		// The map is created lazily on the first lock call. Read methods treat a null map as
		// having no locks.
		if (lockMap == null) {
			lockMap = new ConcurrentHashMap<Long, List<Lock>>();
		}
		if (!lockMap.containsKey(resourceId)) {
			lstLock = new ArrayList<Lock>();
			lock = new Lock();
			lock.setOwner(owner);
			lock.setResourceId(resourceId);
			lock.setModule(getModule());
			lock.setLoginTime(getLoginTime(owner));
			lock.setLockTime(new Date().getTime());
			lstLock.add(lock);
			lockMap.put(resourceId, lstLock);
			flag = true;
		}
		return flag;
	}

	/*
	 * (Non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.manager.LockManager#lock(long,
	 *      long, int)
	 */
	public boolean lock(long owner, long resourceId, int action) {
		// Same conflict rule as the database manager: refused if any existing lock has action -1
		// or the same action.
		List<Lock> lstLock = null;
		Lock lock = null;
		boolean flag = false;
		if (lockMap == null) {
			lockMap = new ConcurrentHashMap<Long, List<Lock>>();
		}
		if (lockMap.containsKey(resourceId)) {
			lstLock = lockMap.get(resourceId);
			// 锁集合做判断.
			boolean sta = true;
			for (Lock tmplock : lstLock)
				if (tmplock.getAction() == -1
						|| tmplock.getAction() == action) {
					sta = false;
					break;
				}
			if (sta) {
				lock = new Lock();
				lock.setOwner(owner);
				lock.setResourceId(resourceId);
				lock.setModule(getModule());
				lock.setLoginTime(getLoginTime(owner));
				lock.setLockTime(new Date().getTime());
				lock.setAction(action);
				lstLock.add(lock);
				// The list was changed in place, so this put stores the same list object again.
				lockMap.put(resourceId, lstLock);
				flag = true;
			}
			return flag;
		} else {
			lstLock = new ArrayList<Lock>();
			lock = new Lock();
			lock.setOwner(owner);
			lock.setResourceId(resourceId);
			lock.setModule(getModule());
			lock.setLoginTime(getLoginTime(owner));
			lock.setLockTime(new Date().getTime());
			lock.setAction(action);
			lstLock.add(lock);
			lockMap.put(resourceId, lstLock);
			flag = true;
			return flag;
		}
	}

	/*
	 * (Non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.manager.LockManager#getLocks(long)
	 */
	public List<Lock> getLocks(long resourceId) {
		// Returns a copy, so callers that change the result do not change the stored locks.
		return (lockMap == null ? null : (lockMap.containsKey(resourceId) ? new ArrayList<Lock>(
				lockMap.get(resourceId))
				: null));
	}

	/*
	 * (Non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#getLock(long,
	 * int)
	 */
	public Lock getLock(long resourceId, int action) {
		// Returns the first lock with this action in insertion order, or null.
		if (lockMap == null || !lockMap.containsKey(resourceId))
			return null;
		Lock lockByaction = null;
		for (Lock lk : lockMap.get(resourceId)) {
			if (action == lk.getAction()) {
				lockByaction = lk;
				break;
			}
		}
		return lockByaction;
	}

	/*
	 * (Non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#unlock(long)
	 */
	public void unlock(long resourceId) {
		// Drops the whole entry, and with it every lock on the resource.
		if (getLocks(resourceId) != null)
			lockMap.remove(resourceId);
	}

	/*
	 * (Non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#unlock(long,
	 * int)
	 */
	public void unlock(long resourceId, int action) {
		// Removes only the first lock with this action. Then the entry is dropped if the list is
		// now empty, so lock(owner, resourceId) can succeed on the resource again.
		if (getLocks(resourceId) != null) {
			List<Lock> listLk = lockMap.get(resourceId);
			List<Lock> lst = new ArrayList<Lock>();
			for (Lock lk : listLk) {
				if (action == lk.getAction()) {
					lst.add(lk);
					break;
				}
			}
			if (lst.size() > 0)
				listLk.removeAll(lst);
			if (listLk != null && listLk.size() > 0)
				lockMap.put(resourceId, listLk);
			else
				lockMap.remove(resourceId);
		} else
			return;

	}

	/*
	 * (Non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#unlock(long,long,
	 * int)
	 */
	public void unlock(long owner, long resourceId, int action) {
		// Like unlock(resourceId, action), but the lock must also belong to the given owner.
		if (getLocks(resourceId) != null) {
			List<Lock> listLk = lockMap.get(resourceId);
			List<Lock> lst = new ArrayList<Lock>();
			for (Lock lk : listLk) {
				if (owner == lk.getOwner() && action == lk.getAction()) {
					lst.add(lk);
					break;
				}
			}
			if (lst.size() > 0)
				listLk.removeAll(lst);
			if (listLk != null && listLk.size() > 0)
				lockMap.put(resourceId, listLk);
			else
				lockMap.remove(resourceId);
		} else
			return;
	}

	/*
	 * (Non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.manager.LockManager#check(long,
	 * long)
	 */
	public boolean check(long userId, long resourceId) {
		// True when the resource has no locks, or when the user owns any lock on it.
		boolean flag = false;
		if ((getLocks(resourceId)) != null) {
			for (Lock lk : lockMap.get(resourceId)) {
				if (userId == lk.getOwner()) {
					flag = true;
					break;
				}
			}
		} else
			flag = true;
		return flag;
	}

	/*
	 * (Non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#check(long,long,int)
	 */
	public boolean check(long userId, long resourceId, int action) {
		// True when the resource has no locks. Otherwise the user must own a lock with exactly
		// this action. For example, with only (user 5, action 2) stored, check(5, r, 3) and
		// check(7, r, 2) are both false.
		boolean flag = false;
		if ((getLocks(resourceId)) != null) {
			for (Lock lk : lockMap.get(resourceId)) {
				if (userId == lk.getOwner() && action == lk.getAction()) {
					flag = true;
					break;
				}
			}
		} else
			flag = true;
		return flag;
	}


}
