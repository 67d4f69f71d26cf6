/*
 * Tracks which organization account the current thread is working for, looking accounts up through
 * the organization manager bean. Registering by name or by id resolves the account and stores its
 * id and name in thread-locals. getAccountId and getAccountName read those values and clearAccount
 * removes them, so a thread must register before asking for the id. The static helpers bypass that
 * state and query or change accounts directly.
 */
package com.rentedex.oainterface.impl.accountmgr;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.oainterface.accountmgr.IAccountManager;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.AccountInfoParam_All;
import com.rentedex.v3x.services.organization.OrganizationManagerFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AccountManager implements IAccountManager {
	private static final Log log = LogFactory.getLog(AccountManager.class);

	/**
	 * The registered name is kept per thread, like the account id.
	 */
	private ThreadLocal<String> accountName = new ThreadLocal<String>();

	/**
	 * Resolved once when the class is initialised, so the application context must already hold
	 * this bean before AccountManager is first used.
	 */
	private static OrganizationManagerFactory orgManFactory = (OrganizationManagerFactory) AppContext
			.getBean("organizationManagerFactory");

	private ThreadLocal<Long> tl = new ThreadLocal<Long>();

	public long getAccountId() throws OAInterfaceException {
		// A thread that has not registered gets error 21010 here, whereas getAccountName simply
		// returns null.
		if (this.tl.get() == null) {
			throw new OAInterfaceException(21010, "不能获取单位ID,因为没有设置单位");
		}
		return this.tl.get().longValue();
	}

	public String getAccountName() throws OAInterfaceException {
		return this.accountName.get();
	}

	public void regAccount(String accountName) throws OAInterfaceException {
		// "".endsWith(x) is true only when x is empty, so this rejects null and "" but lets a
		// blank name such as " " through to the lookup.
		if ((accountName == null) || ("".endsWith(accountName))) {
			throw new OAInterfaceException(21011, "单位名称不能为空");
		}

		V3xOrgAccount account;
		// The 21001 thrown inside the try is caught below and replaced by 21021, so callers see
		// 21021 for an unknown name as well as for a lookup failure; on any failure the thread's
		// earlier registration is left unchanged.
		try {
			OrgManager orgManager = (OrgManager) AppContext
					.getBean("orgManager");
			account = orgManager.getAccountByName(accountName);
			if (account == null)
				throw new OAInterfaceException(21001, "单位名称不正确");
			this.tl.set(account.getOrgAccountId());
			this.accountName.set(accountName);
		} catch (Exception e) {
			log.error(e);
			throw new OAInterfaceException(21021, "获取单位信息时抛出异常");
		}
	}

	public void clearAccount() throws OAInterfaceException {
		// Removing both values keeps a pooled thread from carrying one request's account into the
		// next.
		this.tl.remove();
		this.accountName.remove();
	}

	public void regAccount(long accountId) throws OAInterfaceException {
		try {
			OrgManager orgManager = (OrgManager) AppContext
					.getBean("orgManager");
			V3xOrgAccount account = orgManager.getAccountById(accountId);
			if (account == null) {
				throw new OAInterfaceException(21001, "单位不存在");
			}
			this.tl.set(accountId);
			// The stored name comes from the account record, not from the caller.
			this.accountName.set(account.getName());
		} catch (Exception e) {
			log.error("", e);
			throw new OAInterfaceException(21021, "获取单位信息时抛出异常");
		}
	}

	/**
	 * Leaves thread state alone; an unknown name gives 21011, while a BusinessException from the
	 * lookup gives 21021.
	 */
	public static long getAccountId(String accountName)
			throws OAInterfaceException {
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");

		V3xOrgAccount account = null;
		try {
			account = orgManager.getAccountByName(accountName);
		} catch (BusinessException e) {
			throw new OAInterfaceException(21021, "获取单位信息时抛出异常");
		}
		if (account == null) {
			throw new OAInterfaceException(21011, "单位名称不正确");
		}
		return account.getId().longValue();
	}

	/**
	 * These helpers pass the code straight to the factory's account manager and return its result
	 * unchanged.
	 */
	public static boolean deleteAccount(String accountCode) {
		return orgManFactory.getAccountManager().deleteAccount(accountCode);
	}

	public static AccountInfoParam_All getAccountByCode(String accountCode) {
		return orgManFactory.getAccountManager().getAccountByCode(accountCode);
	}

	public static boolean updateAccountByCode(String accountCode,
			AccountInfoParam_All account) {
		return orgManFactory.getAccountManager().updateAccountByCode(
				accountCode, account);
	}
}
