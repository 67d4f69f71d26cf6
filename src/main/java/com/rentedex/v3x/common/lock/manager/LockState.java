package com.rentedex.v3x.common.lock.manager;

/**
 * isValid in AbstractLockManager returns only effective_lock, not_online, not_logintime, null_lock
 * and null_owner.
 */
public enum LockState {
	// 有效锁
	effective_lock,
	// 用户不在线
	not_online,
	// 用户不同次登陆
	not_logintime,
	// 无锁
	nolock,
	// 锁不属于指定用户
	notblongto_specifiesuser,
	// 锁不存在
	null_lock,
	// 锁对应用户不存在
	null_owner
}
