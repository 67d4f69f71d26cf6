/*
 * Base lock manager that keeps the module name and answers lock-independent questions: who owns a
 * lock, whether that owner still exists and is online in the same login session, and when a user
 * logged in. The org and online managers are injected or, when still null, fetched from the
 * application context on first use. The locking methods here are defaults returning false or null,
 * or doing nothing. DatabaseLockManager, MemoryLockManager and LockManagerImpl override them.
 */
package com.rentedex.v3x.common.lock.manager;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.lock.domain.Lock;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OnLineManager;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.List;

public class AbstractLockManager implements LockManager {

	/**
	 * Looked up lazily in getMember as the bean "OrgManager" if never injected.
	 */
	private OrgManager orgManager;

	/**
	 * Looked up lazily in isValid as the bean "onLineManager" if never injected.
	 */
	private OnLineManager onLineManager;
	
	// 模块名字
	private String module;

	/**
	 * @param orgManager
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getModule() {
		return module;
	}

	/**
	 * 检验锁是否有效
	 * 
	 * @param lock
	 * @return 锁的状态
	 */
	public LockState isValid(Lock lock) {
		// The checks run in a fixed order and the first failure wins: null lock, then missing
		// owner, then owner offline, then a login time different from the one recorded on the
		// lock. A lock taken in an earlier session of a user who has since logged in again is
		// therefore not_logintime, not effective_lock.
		boolean flag = true;
		if (lock == null)
			return LockState.null_lock;
		// An owner that getMember cannot resolve, because it is absent or the lookup threw
		// BusinessException, becomes the string "null" and so null_owner.
		String loginName = getMember(lock.getOwner()) == null ? "null"
				: getMember(lock.getOwner()).getLoginName();
		if ("null".equals(loginName))
			return LockState.null_owner;
		if (onLineManager == null)
			onLineManager = (OnLineManager) ApplicationContextHolder
					.getBean("onLineManager");
		// 若用户不在线.
		flag = onLineManager.isOnline(loginName);
		if (!flag)
			return LockState.not_online;
		// 若用户登陆时间不同.
		flag = onLineManager.isSameLogin(loginName, lock.getLoginTime());
		if (!flag)
			return LockState.not_logintime;
		return LockState.effective_lock;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.manager.LockManager#getOwnerName(com.rentedex.v3x.common.lock.domain.Lock)
	 */
	public String getOwnerName(Lock lock) {
		// Returns null for a null lock or an unresolvable owner instead of throwing.
		if (lock == null)
			return null;
		V3xOrgMember member = getMember(lock.getOwner());
		if (member == null)
			return null;
		return member.getName();
	}

	/**
	 * 按id取人员，取不到时返回null
	 * 
	 * @param id
	 * @return 人员
	 */
	public V3xOrgMember getMember(Long id) {
		// Only BusinessException is mapped to null. Other runtime exceptions from the org manager
		// still propagate.
		try {
			if (orgManager == null)
				orgManager = (OrgManager) ApplicationContextHolder
						.getBean("OrgManager");
			V3xOrgMember member = orgManager.getMemberById(id);
			return member;
		} catch (BusinessException e) {
			return null;
		}
	}

	/**
	 * 取人员的登录时间，不在线或出错时返回0
	 * 
	 * @param id
	 * @return 登录时间
	 */
	public long getLoginTime(Long id) {
		// Gives the online user's login instant as epoch milliseconds. Lock creation stores this
		// value so isValid can later compare sessions. It is 0 when the member is unknown, not
		// online, or any exception occurs.
		try {
			V3xOrgMember member = getMember(id);
			if (member == null)
				return 0;
			OnlineUser user = OnlineRecorder.getOnlineUser(member
					.getLoginName());
			if (user == null)
				return 0;
			return user.getLoginTime().getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * @return the orgManager
	 */
	public OrgManager getOrgManager() {
		return orgManager;
	}

	/**
	 * @return the onLineManager
	 */
	public OnLineManager getOnLineManager() {
		return onLineManager;
	}

	/**
	 * @param onLineManager
	 *            the onLineManager to set
	 */
	public void setOnLineManager(OnLineManager onLineManager) {
		this.onLineManager = onLineManager;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.manager.LockManager#check(long, long)
	 */
	public boolean check(long userId, long resourceId) {
		// Default that denies. The concrete managers override it.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.manager.LockManager#check(long, long,
	 * int)
	 */
	public boolean check(long userId, long resourceId, int action) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.manager.LockManager#getLock(long, int)
	 */
	public Lock getLock(long resourceId, int action) {
		// Default with no lock store. The concrete managers override it.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.manager.LockManager#getLocks(long)
	 */
	public List<Lock> getLocks(long resourceId) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.manager.LockManager#lock(long, long)
	 */
	public boolean lock(long owner, long resourceId) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.manager.LockManager#lock(long, long,
	 * int)
	 */
	public boolean lock(long owner, long resourceId, int action) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#unlock(long)
	 */
	public void unlock(long resourceId) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#unlock(long,
	 * int)
	 */
	public void unlock(long resourceId, int action) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.v3x.common.lock.manager.LockManager#unlock(long,
	 * long, int)
	 */
	public void unlock(long owner, long resourceId, int action) {

	}
}
