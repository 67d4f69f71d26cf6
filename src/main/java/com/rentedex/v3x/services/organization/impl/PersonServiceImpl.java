/*
 * Wraps person-manager operations as service calls that first activate the caller's token. Each
 * public method calls active(tk) through ServiceManager, then delegates to a person manager taken
 * from ExternalUse, which is looked up once and cached. The ServiceResponse methods pass systemId
 * and turn an OAInterfaceException into a response built from the exception. Only the two enable
 * methods check a manager result, mapping false to a -1L response. The delete, update and password
 * methods treat any call that does not throw as success. The code-keyed methods return the
 * manager's result directly and rethrow failures as ServiceException.
 */
package com.rentedex.v3x.services.organization.impl;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.v3x.services.ServiceResponseImpl;
import com.rentedex.v3x.services.security.ServiceManager;
import com.rentedex.oainterface.ExternalUse;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_All;
import com.rentedex.oainterface.organizationmgr.mgr.PersonMgr;
import com.rentedex.v3x.services.organization.PersonService;

public class PersonServiceImpl implements PersonService {
    /**
     * Cached manager: null until getPersonManager first runs, then shared by every later call on
     * this instance.
     */
    private PersonMgr personMgr = null;

    /**
     * Never reassigned here, so every ID- and login-name-keyed manager call receives 0.
     */
    private int systemId = 0;


    /**
     * A failed token activation throws before any manager call, and the caller turns that
     * exception into its result.
     */
    private void active(String tk) throws OAInterfaceException {
        ServiceManager.getInstance().activeToken(tk);
    }

    /**
     * On a lookup failure the field stays null, so the next call retries the lookup.
     */
    private PersonMgr getPersonManager() throws OAInterfaceException {
        if (personMgr == null) {
            personMgr = ExternalUse.getInstance().getOrganizationMgr().getPersonMgr();
        }
        return personMgr;
    }

    public ServiceResponse create(String tk, PersonInfoParam_All personInfoParam) {

        try {
            active(tk);
            // The created result from the manager is wrapped directly, with no -1L failure check.
            return ServiceResponseImpl.getInstance(getPersonManager().createPerson_All(systemId, personInfoParam));

        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    public ServiceResponse delete(String tk, long id) {
        try {
            active(tk);
            // Nothing returned by the manager is checked here, so the id is echoed back whenever
            // this call does not throw.
            getPersonManager().deletePerson_byID(systemId, id);
            return ServiceResponseImpl.getInstance(id);

        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    public ServiceResponse deleteByLoginName(String tk, String loginName) {

        try {
            active(tk);
            // Success gives an empty response, since the person was named by login name and no id
            // is available to echo.
            getPersonManager().deletePerson_byLoginName(systemId, loginName);
            return ServiceResponseImpl.getInstance();

        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }


    }

    public ServiceResponse enable(String tk, long id, boolean enable) {
        try {
            active(tk);
            // Deactivating id 7 echoes 7 on success; a false result yields a -1L response instead.
            boolean isOK = getPersonManager().setPersonIsAway_byID(systemId, id, enable);
            if (!isOK) {
                return ServiceResponseImpl.getInstance(-1L);
            }
            return ServiceResponseImpl.getInstance(id);


        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    public ServiceResponse enableByLoginName(String tk, String loginName, boolean enable) {

        try {
            active(tk);
            // The same mapping applies, except that success carries no value because the person
            // was chosen by login name.
            boolean isOK = getPersonManager().setPersonIsAway_byLoginName(systemId, loginName, enable);
            if (!isOK) {
                return ServiceResponseImpl.getInstance(-1L);
            }
            return ServiceResponseImpl.getInstance();

        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    public ServiceResponse update(String tk, long id, PersonInfoParam_All personInfoParam) {
        try {
            active(tk);
            // Unlike the occupation update, success returns an empty response rather than echoing
            // the id.
            getPersonManager().updatePerson_byID(systemId, id, personInfoParam);
            return ServiceResponseImpl.getInstance();

        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    public ServiceResponse updateByLoginName(String tk, PersonInfoParam_All personInfoParam) {
        try {
            active(tk);
            // The login name that selects the person is read from personInfoParam, so one object
            // supplies both the key and the new values.
            getPersonManager().updatePerson_byLoginName(systemId, personInfoParam.getLoginName(), personInfoParam);
            return ServiceResponseImpl.getInstance();

        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    private ServiceResponse createFromXml(String tk, String xml) {
        try {
            active(tk);
            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    private ServiceResponse updateFromXml(String tk, String xml) throws OAInterfaceException {

        try {
            active(tk);
            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    public ServiceResponse setPassword(String tk, long id, String password) {

        try {
            active(tk);
            // The password string is forwarded as given, and an empty response signals that no
            // exception was raised.
            getPersonManager().setPersonPassword_byID(systemId, id, password);
            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    public ServiceResponse setPasswordByLoginName(String tk, String loginName, String password) {
        try {
            active(tk);
            getPersonManager().setPersonPassword_byLoginName(systemId, loginName, password);
            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException ex) {
            return ServiceResponseImpl.getInstance(ex);
        }
    }

    public boolean deletePerson(String tk, String code) throws ServiceException {
        try {
            active(tk);
            // The code-keyed methods take no systemId, return the manager's answer directly, and
            // wrap any OAInterfaceException in ServiceException.
            return getPersonManager().deletePerson(code);
        } catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

    public PersonInfoParam_All getPersonByCode(String tk, String code) throws ServiceException {
        try {
            active(tk);
            // The manager's person object is returned directly, with no cast.
            return getPersonManager().getPersonByCode(code);
        } catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

    public boolean updatePersonByCode(String tk, String code, PersonInfoParam_All personInfoParam) throws ServiceException {
        try {
            active(tk);
            // The boolean from the manager is passed straight back, so false reports an
            // unsuccessful update.
            return getPersonManager().updatePersonByCode(code,personInfoParam);
        } catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

}
