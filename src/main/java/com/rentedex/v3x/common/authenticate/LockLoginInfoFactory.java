package com.rentedex.v3x.common.authenticate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 登录失败记录：每个登录名失败的次数和最后一次失败的时间（LockLoginInterceptor 据此锁定账号），登录成功后清除。
 */
public class LockLoginInfoFactory {

	private static final LockLoginInfoFactory instance = new LockLoginInfoFactory();

	private final Map<String, LockLoginInfo> infos = new ConcurrentHashMap<String, LockLoginInfo>();

	public static LockLoginInfoFactory getInstance() {
		return instance;
	}

	/** The failures of the login name; null when it has none (or no name is given). */
	public LockLoginInfo get(String username) {
		return username == null ? null : infos.get(username);
	}

	/** Counts one more failed login of the name (from the address) at this time. */
	public synchronized LockLoginInfo add(String username, String remoteAddr) {
		LockLoginInfo info = infos.get(username);
		if (info == null) {
			info = new LockLoginInfo();
			infos.put(username, info);
		}
		info.count++;
		info.lockTime = System.currentTimeMillis();
		return info;
	}

	public void remove(String username) {
		if (username != null) {
			infos.remove(username);
		}
	}

	public static class LockLoginInfo {
		private int count;
		private long lockTime;

		/** Failed logins in a row. */
		public int getCount() {
			return count;
		}

		/** When the last failure was, in milliseconds: the lock runs from it. */
		public long getLockTime() {
			return lockTime;
		}
	}
}
