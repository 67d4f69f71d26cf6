/*
 * Wraps department management for service callers: each public method activates the caller's token
 * through ServiceManager, then calls the DepartmentMgr fetched from ExternalUse, passing the fixed
 * system id. The name-based methods, create, update and updateByName also register an account with
 * the account manager between those two steps, so a failed registration stops the change. Most
 * results are wrapped in a ServiceResponse: an echoed id, -1 for a false manager result, an empty
 * response, or the manager's own return value. The only shared state is the lazily cached manager
 * reference.
 */
package com.rentedex.v3x.services.organization.impl;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.v3x.services.ServiceResponseImpl;
import com.rentedex.v3x.services.security.ServiceManager;
import com.rentedex.oainterface.ExternalUse;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.accountmgr.AccountManager;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_All;
import com.rentedex.oainterface.organizationmgr.mgr.DepartmentMgr;
import com.rentedex.v3x.services.organization.DepartmentService;

/**
 * Every public method activates the token first, so a rejected token stops the call before any
 * change. Most methods return errors inside the ServiceResponse. The ByCode methods throw
 * ServiceException instead.
 */
public class DepartmentServiceImpl implements DepartmentService {

    /**
     * Null until getDepartmentManager first runs. The methods read it only through that getter, so
     * the lookup happens on the first call that gets past token activation and registration.
     */
    private DepartmentMgr departmentMgr;
    /**
     * Passed to every DepartmentMgr call and never reassigned, so it is always 0.
     */
    private int aSystemId = 0;

    /**
     * Fetched on first use and then reused by every later call on this instance.
     */
    private DepartmentMgr getDepartmentManager() throws OAInterfaceException {
        if (departmentMgr == null) {
            // If this lookup throws OAInterfaceException, the assignment never happens and the
            // field stays null, so the next call tries again. The caller's catch turns the failure
            // into an error response or a ServiceException.
            departmentMgr = ExternalUse.getInstance().getOrganizationMgr().getDepartmentMgr();
        }
        return departmentMgr;
    }

    /**
     * Any OAInterfaceException from activation goes to the caller's catch, which is why this step
     * sits first inside each try.
     */
    private void active(String token) throws OAInterfaceException {
        ServiceManager.getInstance().activeToken(token);
    }

    public ServiceResponse create(String token, DepartmentInfoParam_All department) {
        try {
            active(token);
            // Registers the department's account id before the create. If that registration fails
            // it throws, and nothing is created.
            regAccount(department);
            // Returns whatever createDepartment_All returns, wrapped in a response. A failure in
            // activation, registration or creation gives an error response instead.
            return ServiceResponseImpl.getInstance(getDepartmentManager().createDepartment_All(aSystemId, department));
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    /**
     * The id-based methods skip account registration and act only on the department id.
     */
    public ServiceResponse delete(String token, long departmentId) {
        try {
            active(token);
            getDepartmentManager().deleteDepartment_byID(aSystemId, departmentId);
            // Echoes the requested id back on success. The result of the delete call is not
            // inspected.
            return ServiceResponseImpl.getInstance(departmentId);
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    public ServiceResponse deleteByName(String token, String accountName, String departmentName) {
        try {
            active(token);
            // Name-based operations register the account by name before acting on department
            // names. A failure here stops the call.
            regAccount(accountName);
            // Deletes by a single name. The account name only feeds registration and is not passed
            // to the manager.
            getDepartmentManager().deleteDepartment_byName(aSystemId, departmentName);
            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    /**
     * Same steps as deleteByName, but the parent department name is also passed to the manager.
     */
    public ServiceResponse deleteByNames(String token, String accountName, String departmentName, String parentDepartmentName) {
        try {
            active(token);
            regAccount(accountName);
            getDepartmentManager().deleteDepartment_byName(aSystemId, departmentName, parentDepartmentName);
            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    /**
     * The whole name array goes to the manager in one call, passed as given.
     */
    public ServiceResponse deleteByNameArray(String token, String accountName, String[] departmentName) {
        try {
            active(token);
            regAccount(accountName);
            getDepartmentManager().deleteDepartment_byNameArray(aSystemId, departmentName);
            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    /**
     * For example, enable(token, 42, false) yields a response of 42 if setIsAway_byID returns true
     * and -1 if it returns false. No account is registered on this path.
     */
    public ServiceResponse enable(String token, long departmentId, boolean enable) {
        try {
            active(token);
            // The response holds departmentId when setIsAway_byID returns true and -1 when it
            // returns false. The enable flag is passed straight through.
            long result = departmentId;
            if (!getDepartmentManager().setIsAway_byID(aSystemId, departmentId, enable)) {
                result = -1;
            }
            return ServiceResponseImpl.getInstance(result);
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    /**
     * Unlike enable, success here does not echo an id, so callers tell the outcomes apart by -1
     * versus an empty response.
     */
    public ServiceResponse enableByName(String token, String accountName, String departmentName, boolean enable) {
        try {
            active(token);
            regAccount(accountName);
            if (!getDepartmentManager().setIsAway_byName(aSystemId, departmentName, enable)) {
                // A false result is reported as -1. Success returns an empty response.
                return ServiceResponseImpl.getInstance(-1L);
            }
            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    /**
     * Uses the same result convention as enableByName, and also passes the parent department name
     * to setIsAway_byName.
     */
    public ServiceResponse enableByNames(String token, String accountName, String departmentName, String parentDepartmentName, boolean enable) {
        try {
            active(token);
            regAccount(accountName);
            if (!getDepartmentManager().setIsAway_byName(aSystemId, departmentName, parentDepartmentName, enable)) {
                return ServiceResponseImpl.getInstance(-1L);
            }
            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    /**
     * One boolean covers the whole array: a false result from setIsAway_byNameArray gives -1 for
     * the call.
     */
    public ServiceResponse enableByNameArray(String token, String accountName, String[] departmentName, boolean enable) {
        try {
            active(token);
            regAccount(accountName);
            if (!getDepartmentManager().setIsAway_byNameArray(aSystemId, departmentName, enable)) {
                return ServiceResponseImpl.getInstance(-1L);
            }
            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    /**
     * Used by the name-based methods. It registers the caller-supplied account name, while the
     * overload below uses the department's own account id.
     */
    private void regAccount(String accountName) throws OAInterfaceException {
        ExternalUse.getInstance().getAccountManager().regAccount(accountName);
    }

    /**
     * Passes both ids to moveDepartment_byID in that order, without account registration.
     */
    public ServiceResponse move(String token, long departmentId, long targetDepartmentId) {
        try {
            active(token);
            getDepartmentManager().moveDepartment_byID(aSystemId, departmentId, targetDepartmentId);
            // No id is echoed back. An empty response means the move call did not throw.
            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    public ServiceResponse moveByNameArray(String token, String accountName, String[] departmentName, String[] targetDepartmentName) {
        try {
            active(token);
            regAccount(accountName);
            // Both name arrays are passed unchanged to moveDepartment_byName after the account is
            // registered.
            getDepartmentManager().moveDepartment_byName(aSystemId, departmentName, targetDepartmentName);
            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    /**
     * Registers the department's account id, then updates by id and echoes departmentId. The
     * result of the update call is not read.
     */
    public ServiceResponse update(String token, long departmentId, DepartmentInfoParam_All department) {
        try {
            active(token);
            regAccount(department);
            getDepartmentManager().updateDepartment_byID(aSystemId, departmentId, department);
            return ServiceResponseImpl.getInstance(departmentId);
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    /**
     * Overload resolution picks this version for create, update and updateByName, which pass the
     * whole department object.
     */
    private void regAccount(DepartmentInfoParam_All department) throws OAInterfaceException {
        // The cast needs the concrete AccountManager type. A ClassCastException is not caught by
        // the callers' OAInterfaceException handlers.
        AccountManager mgr = (AccountManager) ExternalUse.getInstance().getAccountManager();
        mgr.regAccount(department.getAccountId());
    }

    public ServiceResponse updateByName(String token, DepartmentInfoParam_All department) {
        try {
            active(token);
            regAccount(department);
            // The same department object supplies both the name used for the lookup and the new
            // values.
            getDepartmentManager().updateDepartment_byNameArray(aSystemId, department.getDepartmentName(), department);
            // Success returns an empty response, not an id.
            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    private ServiceResponse createFromXml(String token, String departmentXml) {
        try {
            active(token);

            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    private ServiceResponse updateByNameFromXml(String token, String departmentXml) {
        try {
            active(token);

            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    private ServiceResponse updateFromXml(String token, String departmentXml) {
        try {
            active(token);

            return ServiceResponseImpl.getInstance();
        } catch (OAInterfaceException e) {
            return ServiceResponseImpl.getInstance(e);
        }
    }

    /**
     * The ByCode calls pass no system id and skip account registration, unlike the other manager
     * calls in this class.
     */
    public boolean deleteDepartmentByCode(String token, String departmentCode) throws ServiceException {
        try {
            active(token);
            // These ByCode methods wrap OAInterfaceException in ServiceException rather than
            // returning an error response.
            return getDepartmentManager().deleteDepartmentByCode(departmentCode);
        } catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Returns the manager's department object directly rather than a ServiceResponse.
     */
    public DepartmentInfoParam_All getDepartmentByCode(String token, String departmentCode) throws ServiceException {
        try {
            active(token);
            return getDepartmentManager().getDepartmentByCode(departmentCode);
        } catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * The boolean from updateDepartmentByCode is returned as is. A false result is not turned into
     * an exception, and the department object triggers no account registration here.
     */
    public boolean updateDepartmentByCode(String token, String departmentCode, DepartmentInfoParam_All department) throws ServiceException {
        try {
            active(token);
            return getDepartmentManager().updateDepartmentByCode(departmentCode, department);
        } catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

}
