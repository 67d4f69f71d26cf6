/*
 * Wraps occupation-manager operations as service calls that first activate the caller's token.
 * Each public method calls active(tk) through ServiceManager, then delegates to an occupation
 * manager taken from ExternalUse, which is looked up once and cached in a field. The
 * ServiceResponse methods pass systemId, map a false manager result to a response built from -1L,
 * and turn an OAInterfaceException into a response built from that exception. The code-keyed
 * methods return the manager's result directly and rethrow failures as ServiceException. create,
 * deleteByName and enableByName register an account before they reach the manager.
 */
package com.rentedex.v3x.services.organization.impl;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.v3x.services.ServiceResponseImpl;
import com.rentedex.v3x.services.security.ServiceManager;
import com.rentedex.oainterface.ExternalUse;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.accountmgr.AccountManager;
import com.rentedex.oainterface.impl.organizationmgr.extparam.ocupation.OcupationInfoParam_A8_All;
import com.rentedex.oainterface.organizationmgr.mgr.OcupationMgr;
import com.rentedex.v3x.services.organization.OcupationService;

public class OcupationServiceImpl implements OcupationService {

    /**
     * Cached manager: null until getOcupationManager first runs, then reused by every later call
     * on this instance.
     */
    private OcupationMgr ocupationMgr = null;

    /**
     * Passed as the first argument to every ID- and name-keyed manager call; nothing in the class
     * reassigns it, so those calls always receive 0.
     */
    private int systemId = 0;

    /**
     * Any OAInterfaceException from token activation propagates, so callers skip the manager call
     * and report that exception instead.
     */
    private void active(String tk) throws OAInterfaceException {
        ServiceManager.getInstance().activeToken(tk);
    }

    /**
     * If the lookup throws, the field stays null and the next call tries the lookup again.
     */
    private OcupationMgr getOcupationManager() throws OAInterfaceException{
        if (ocupationMgr == null) {
            ocupationMgr = ExternalUse.getInstance().getOrganizationMgr().getOcupationMgr();
        }
        return ocupationMgr;
    }

    public ServiceResponse create(String tk, OcupationInfoParam_A8_All ocupationInfoParam) {

        try {
            active(tk);
            // Registration comes first; if it throws, createOcupation_All is never reached and the
            // exception becomes the response.
            regAccount(ocupationInfoParam);

            // Whatever the manager returns is wrapped as is, with none of the -1L failure mapping
            // the other methods apply.
            return ServiceResponseImpl.getInstance(getOcupationManager().createOcupation_All(systemId, ocupationInfoParam));


        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    /**
     * This overload casts the account manager to AccountManager and registers the account id
     * carried by the parameter object; the String overload below calls regAccount without the
     * cast.
     */
    private void regAccount(OcupationInfoParam_A8_All ocupationInfoParam)
            throws OAInterfaceException {
        
        AccountManager mgr = (AccountManager)(ExternalUse.getInstance().getAccountManager());
        mgr.regAccount(ocupationInfoParam.getAccountId());

    }

    public ServiceResponse delete(String tk, long id) {

        try {
            active(tk);
            // A false result yields a -1L response, while success echoes the id: deleting id 42
            // returns a response holding 42.
            boolean isOK = getOcupationManager().deleteOcupation_byID(systemId, id);
            if (!isOK) {
                return ServiceResponseImpl.getInstance(-1L);
            }
            return ServiceResponseImpl.getInstance(id);

        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    public ServiceResponse deleteByName(String tk, String accountName,String name) {

        try {
            active(tk);
            // The account name is registered first, and only the separate name argument selects
            // which occupation is deleted.
            regAccount(accountName);
            boolean isOK = getOcupationManager().deleteOcupation_byName(systemId, name);
            if (!isOK) {
                return ServiceResponseImpl.getInstance(-1L);
            }
            // Success returns an empty response because the caller identified the record by name,
            // not by id.
            return ServiceResponseImpl.getInstance();

        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }
    private void regAccount(String accountName) throws OAInterfaceException {
        ExternalUse.getInstance().getAccountManager().regAccount(accountName);
    }

    public ServiceResponse enable(String tk, long ocupationID, boolean isAway) {

        try {
            active(tk);
            // The boolean is forwarded unchanged as the away flag; success echoes ocupationID,
            // failure gives -1L.
            boolean isOK = getOcupationManager().setIsAway_byID(systemId, ocupationID,isAway);
            if(!isOK){
                return ServiceResponseImpl.getInstance(-1L);
            }
            return ServiceResponseImpl.getInstance(ocupationID);
        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    public ServiceResponse enableByName(String tk, String accountName, String ocupationName, boolean isAway) {

        try {
            active(tk);
            regAccount(accountName);
            boolean isOK = getOcupationManager().setIsAway_byName(systemId, ocupationName,isAway);
            if(!isOK){
                return ServiceResponseImpl.getInstance(-1L);
            }
            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    public ServiceResponse update(String tk, long id, OcupationInfoParam_A8_All ocupationInfo) {
        try {
            active(tk);
            // Success echoes the caller's id rather than anything the manager returns.
            boolean isOK = getOcupationManager().updateOcupation_byID(systemId, id, ocupationInfo);
            if(!isOK){
                return ServiceResponseImpl.getInstance(-1L);
            }
            return ServiceResponseImpl.getInstance(id);
        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    public ServiceResponse updateByName(String tk, OcupationInfoParam_A8_All ocupationInfo) {
        try {
            active(tk);
            // The lookup name is read from ocupationInfo itself, so the same object supplies both the
            // key and the new values.
            boolean isOK = getOcupationManager().updateOcupation_byName(systemId, ocupationInfo.getOcupationName(),ocupationInfo);
            if(!isOK){
                return ServiceResponseImpl.getInstance(-1L);
            }
            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    /**
     * Code-keyed methods take no systemId and report failure by throwing ServiceException rather
     * than by returning a response.
     */
    public boolean deleteOcupationByCode(String tk, String code) throws ServiceException {
        try {
            active(tk);
            return getOcupationManager().deleteOcupationByCode(code);
        } catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

    public OcupationInfoParam_A8_All getOcupationByCode(String tk, String code) throws ServiceException {
        try {
            active(tk);
            // The manager's result is cast to the concrete parameter type before it is returned.
            return (OcupationInfoParam_A8_All) getOcupationManager().getOcupationByCode(code);
        } catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

    public boolean updateOcupationByCode(String tk, String code, OcupationInfoParam_A8_All ocupationInfo) throws ServiceException {
        try {
            active(tk);
            // The boolean from the manager is returned as is, so false means the update by code
            // did not succeed.
            return getOcupationManager().updateOcupationByCode(code,ocupationInfo);
        } catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }
}
