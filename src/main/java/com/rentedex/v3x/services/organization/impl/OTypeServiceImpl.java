/*
 * Exposes create, delete, enable and update operations on organization type records as
 * ServiceResponse results. Every public method first activates the caller's ticket through
 * ServiceManager, some then register an account with the account manager, and then each calls the
 * lazily fetched OtypeMgr, passing systemId. An OAInterfaceException from any of these steps is
 * wrapped into the returned response instead of being thrown. Id-based calls echo the id back,
 * name-based calls return an empty response, and create wraps the manager's own result.
 */
package com.rentedex.v3x.services.organization.impl;

import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.v3x.services.ServiceResponseImpl;
import com.rentedex.v3x.services.security.ServiceManager;
import com.rentedex.oainterface.ExternalUse;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.accountmgr.AccountManager;
import com.rentedex.oainterface.impl.organizationmgr.extparam.otype.OtypeInfoParam_A8_All;
import com.rentedex.oainterface.organizationmgr.mgr.OtypeMgr;
import com.rentedex.v3x.services.organization.OTypeService;

public class OTypeServiceImpl implements OTypeService {

	/**
	 * Cached by getPersonManager after the first lookup, so later calls reuse the same manager.
	 */
	private OtypeMgr otypeMgr;
	/**
	 * Passed as the first argument to every OtypeMgr call; nothing in this class assigns it, so it
	 * stays 0.
	 */
	private int systemId = 0;

	/**
	 * Must run before any manager call; a failure surfaces as OAInterfaceException, which each
	 * public method turns into an error response.
	 */
	private void active(String ticket) throws OAInterfaceException {
		ServiceManager.getInstance().activeToken(ticket);
	}

	/**
	 * Lazy initialisation: the manager is only looked up on first use.
	 */
	private OtypeMgr getPersonManager() throws OAInterfaceException {
		if (otypeMgr == null) {
			otypeMgr = ExternalUse.getInstance().getOrganizationMgr().getOtypeMgr();
		}
		return otypeMgr;
	}
	
	/**
	 * Registers the account id carried inside the parameter object, casting the returned manager
	 * to the concrete AccountManager first.
	 */
	private void regAccount(OtypeInfoParam_A8_All otype) throws OAInterfaceException {
		AccountManager mgr = (AccountManager) ExternalUse.getInstance().getAccountManager();
		mgr.regAccount(otype.getAccountId());
	}

	/**
	 * Same registration, but from an account name supplied directly by the caller.
	 */
	private void regAccount(String accountName) throws OAInterfaceException {
		ExternalUse.getInstance().getAccountManager().regAccount(accountName);
	}

	@Override
	public ServiceResponse create(String ticket, OtypeInfoParam_A8_All otype) {
		try {
			active(ticket);
			regAccount(otype);
			return ServiceResponseImpl.getInstance(getPersonManager()
					.createOtype_All(systemId, otype));
		} catch (OAInterfaceException e) {
			return ServiceResponseImpl.getInstance(e);
		}
	}

	@Override
	public ServiceResponse delete(String ticket, long otypeId) {
		try {
			active(ticket);
			getPersonManager().deleteOtype_byID(systemId, otypeId);
			return ServiceResponseImpl.getInstance(otypeId);
		} catch (OAInterfaceException e) {
			return ServiceResponseImpl.getInstance(e);
		}
	}

	@Override
	public ServiceResponse deleteByName(String ticket, String accountName,
			String otypeName) {
		try {
			active(ticket);
			regAccount(accountName);
			getPersonManager().deleteOtype_byName(systemId, otypeName);
			return ServiceResponseImpl.getInstance();
		} catch (OAInterfaceException e) {
			return ServiceResponseImpl.getInstance(e);
		}
	}

	@Override
	public ServiceResponse enable(String ticket, long otypeId, boolean enable) {
		try {
			active(ticket);
			getPersonManager().setIsAway_byID(systemId, otypeId, enable);
			return ServiceResponseImpl.getInstance(otypeId);
		} catch (OAInterfaceException e) {
			return ServiceResponseImpl.getInstance(e);
		}
	}

	@Override
	public ServiceResponse enableByName(String ticket, String accountName,
			String otypeName, boolean enable) {
		try {
			active(ticket);
			regAccount(accountName);
			getPersonManager().setIsAway_byName(systemId, otypeName, enable);
			return ServiceResponseImpl.getInstance();
		} catch (OAInterfaceException e) {
			return ServiceResponseImpl.getInstance(e);
		}
	}

	@Override
	public ServiceResponse update(String ticket, long otypeId,
			OtypeInfoParam_A8_All otype) {
		try {
			active(ticket);
			getPersonManager().updateOtype_byID(systemId, otypeId, otype);
			return ServiceResponseImpl.getInstance(otypeId);
		} catch (OAInterfaceException e) {
			return ServiceResponseImpl.getInstance(e);
		}
	}

	@Override
	public ServiceResponse updateByName(String ticket,
			OtypeInfoParam_A8_All otype) {
		try {
			active(ticket);
			regAccount(otype);
			getPersonManager().updateOtype_byName(systemId, otype.getOTypeName(), otype);
			return ServiceResponseImpl.getInstance();
		} catch (OAInterfaceException e) {
			return ServiceResponseImpl.getInstance(e);
		}
	}

}
