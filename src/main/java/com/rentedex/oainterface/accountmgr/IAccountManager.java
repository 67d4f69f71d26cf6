package com.rentedex.oainterface.accountmgr;

import com.rentedex.oainterface.common.OAInterfaceException;

/**
 * The account that the calls of the outside interfaces work in: registered by name before the
 * work and cleared after it.
 */
public interface IAccountManager {

	public void regAccount(String accountName) throws OAInterfaceException;

	public long getAccountId() throws OAInterfaceException;

	public String getAccountName() throws OAInterfaceException;

	public void clearAccount() throws OAInterfaceException;
}
