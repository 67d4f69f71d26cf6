/*
 * Declares the stored-lock operations, where a lock is found by module name, resource id and
 * action. Callers can read all locks or one lock, save a lock, and delete by resource, by resource
 * and action, or by lock id.
 */
package com.rentedex.v3x.common.lock.dao;

import com.rentedex.v3x.common.lock.domain.Lock;

import java.util.List;

public interface LockDAO {

	/**
	 * 获得某模块下某资源的所有锁
	 * 
	 * @return 所有的锁
	 */
	public List getLocks(String module, long resourceId);

	/**
	 * 获得一个锁
	 * 
	 * @return 锁
	 */
	public Lock getLock(String module, long resourceId, int action);

	/**
	 * 加锁
	 */
	public void save(Lock lock);

	/**
	 * 移除某资源的所有锁
	 */
	public void delete(String module, long resourceId);

	/**
	 * 移除一把锁
	 */
	public void delete(long id);

	/**
	 * Removes the locks of one module and resource that carry the given action.
	 */
	public void delete(String module, long resourceId, int action);

	/**
	 * 清空所有的锁
	 */
	public void clear();
}
