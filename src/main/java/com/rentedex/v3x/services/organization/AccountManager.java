/*
 * Declares account operations keyed by an account code. Create returns the new id, update and
 * delete report a boolean, and the lookups return the full parameter object or the id, with the id
 * also found by name.
 */
package com.rentedex.v3x.services.organization;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.AccountInfoParam_All;

public interface AccountManager {
	public long createAccount(AccountInfoParam_All accountInfoParam_All) throws OAInterfaceException;

	public boolean updateAccountByCode(String accountCode, AccountInfoParam_All accountInfoParam_All);

	public boolean deleteAccount(String accountCode);

	public AccountInfoParam_All getAccountByCode(String accountCode);

	public long getAccountIdByCode(String accountCode);

	public long getAccountIdByName(String accountName);
}
