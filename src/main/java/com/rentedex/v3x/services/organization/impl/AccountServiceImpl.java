/*
 * Exposes account operations by delegating to the static AccountManager. getAccountId needs no
 * token and packs either its result or the OAInterfaceException into a ServiceResponse. The other
 * operations first activate the caller's token through ServiceManager, then call AccountManager,
 * and rethrow any OAInterfaceException wrapped in a ServiceException.
 */
package com.rentedex.v3x.services.organization.impl;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.v3x.services.ServiceResponseImpl;
import com.rentedex.v3x.services.security.ServiceManager;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.accountmgr.AccountManager;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.AccountInfoParam_All;
import com.rentedex.v3x.services.organization.AccountService;

public class AccountServiceImpl implements AccountService {

    public ServiceResponse getAccountId(String accountName) {
        try {
            return ServiceResponseImpl.getInstance(AccountManager.getAccountId(accountName));
        } catch (OAInterfaceException e) {
            // A lookup failure does not throw here; the exception becomes the response payload, so
            // callers must inspect the response rather than catch.
            return ServiceResponseImpl.getInstance(e);
        }
    }


    private void active(String token) throws OAInterfaceException {
        // Activation runs before every AccountManager call, so a token that ServiceManager rejects
        // throws before the account is read, changed or deleted.
        ServiceManager.getInstance().activeToken(token);
    }

    public boolean deleteAccountByCode(String token, String accountCode) throws ServiceException {
        try {
            active(token);
            return AccountManager.deleteAccount(accountCode);
        } catch (OAInterfaceException e) {
            // The exception can come from token activation or from AccountManager; both reach the
            // caller as the same ServiceException.
            throw new ServiceException(e);
        }
    }

    public AccountInfoParam_All getAccountByCode(String token, String accountCode) throws ServiceException {
        try {
            active(token);
            return AccountManager.getAccountByCode(accountCode);
        } catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

    public boolean updateAccountByCode(String token, String accountCode, AccountInfoParam_All account) throws ServiceException {
        try {
            active(token);
            return AccountManager.updateAccountByCode(accountCode, account);
        } catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }
}
