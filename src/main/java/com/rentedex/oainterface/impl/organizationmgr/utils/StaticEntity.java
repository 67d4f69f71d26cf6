/*
 * Holds one V3xOrgAccount per thread in a ThreadLocal, so each thread sees only the account it set
 * itself. The value stays on the thread until removeAccount is called, which matters when threads
 * are reused.
 */
package com.rentedex.oainterface.impl.organizationmgr.utils;

import com.rentedex.v3x.organization.domain.V3xOrgAccount;

/**
 * 静态实体的设置类
 *
 */

public class StaticEntity {

	private static final ThreadLocal<V3xOrgAccount> v3xOrgAccount =
			new ThreadLocal<V3xOrgAccount>();

	/**
	 * 获取有关V3XOrgAccount的信息
	 * @return V3XOrgAccount
	 */
	public static V3xOrgAccount getAccount() {
		// Returns null on a thread that never called setAccount or has since called removeAccount.
		return v3xOrgAccount.get();
	}

	/**
	 * 设置单位
	 * @param account 单位对象实体
	 */
	public static void setAccount(V3xOrgAccount account) {
		v3xOrgAccount.set(account);
	}

	/**
	 * 将Threadlocal中的值删除
	 */
	public static void removeAccount() {
		v3xOrgAccount.remove();
	}
}
