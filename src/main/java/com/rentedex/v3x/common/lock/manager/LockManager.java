package com.rentedex.v3x.common.lock.manager;

import com.rentedex.v3x.common.lock.domain.Lock;

import java.util.List;

/**
 * 锁的管理
 * 
 */
public interface LockManager {
	/**
	 * 对某一修改对象进行加锁。
	 */
	public boolean lock(long owner, long resourceId);

	/**
	 * 对某一修改对象资源进行加锁。锁的互斥方法为：
	 * 若有已经锁了非修改到资源的锁，应该同时加锁。
	 * 若有已经锁了修改对象的资源锁，什么也不会发生。
	 * 若已经锁了全部对象，什么也不会发生。
	 */
	public boolean lock(long owner, long resourceId, int action);

	/**
	 * @param resourceId
	 * @return 资源上的所有锁
	 */
	public List<Lock> getLocks(long resourceId);

	/**
	 * @param resourceId
	 * @param action
	 * @return 资源上该动作的锁
	 */
	public Lock getLock(long resourceId, int action);

	/**
	 * 对某一对象解锁
	 */
	public void unlock(long resourceId);

	/**
	 * Removes the lock on this action whoever owns it.
	 */
	public void unlock(long resourceId, int action);

	/**
	 * Removes the lock only when this owner holds it for this action.
	 */
	public void unlock(long owner, long resourceId, int action);

	/**
	 * 
	 * @param userId
	 * @param resourceId
	 * @return 用户是否可以操作该资源
	 */
	public boolean check(long userId, long resourceId);

	/**
	 * 
	 * @param userId
	 * @param resourceId
	 * @param action
	 * @return 用户是否可以对该资源执行该动作
	 */
	public boolean check(long userId, long resourceId, int action);

	/**
	 * @return 模块名字
	 */
	public String getModule();

	/**
	 * 对一把锁进行验证
	 * 
	 * @param lock
	 *            需要验证的锁
	 * @return 锁的状态
	 */
	public LockState isValid(Lock lock);

	/**
	 * 锁的拥有者姓名
	 * 
	 * @param lock
	 * @return 拥有者姓名
	 */
	public String getOwnerName(Lock lock);
}
