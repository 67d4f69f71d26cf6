/*
 * Serves organization data as text through the service layer, with four single-section exports,
 * one combined export and one import. Each public method first activates the token through active,
 * then reaches the organization data manager via the ExternalUse provider. Exports wrap
 * OAInterfaceException in ServiceException, while importData reports failures inside its
 * ServiceResponse. exportData writes a header, the four sections and a footer into one buffer, and
 * the single-section exports pass true instead of false.
 */
package com.rentedex.v3x.services.organization.impl;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.v3x.services.ServiceResponseImpl;
import com.rentedex.v3x.services.security.ServiceManager;
import com.rentedex.oainterface.ExternalUse;
import com.rentedex.oainterface.IExternalUseProvider;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.organizationdata.mgr.OrganizationDataMgr;
import com.rentedex.v3x.services.organization.OrganizationDataService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Each method registers accountName on the account manager before touching organization data, then
 * clears it after the work is done. Exports collect output in memory and return it as one String.
 */
public class OrganizationDataServiceImpl implements OrganizationDataService {
    /**
     * Runs first in every public method, so a rejected token throws OAInterfaceException before
     * any account is registered or any data is touched.
     */
    private void active(String tk) throws OAInterfaceException {
        ServiceManager.getInstance().activeToken(tk);
    }

    public String exportDepartment(String tk, String accountName) throws ServiceException {
        try {
            active(tk);
            IExternalUseProvider provider = ExternalUse.getInstance();

            // Registered before the try below, so the clearAccount in the finally runs only after
            // this call has returned.
            provider.getAccountManager().regAccount(accountName);
            OrganizationDataMgr mgr = provider.getOrganizationDataMgr();

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The same exporters are called with false inside exportData, between exportXMLTop and
            // exportXMLBottom. Here true is used for a section exported on its own.
            try {
                mgr.departmentExport(os, true);
            } finally {
                // Runs even when the export throws, so the registered account is cleared before
                // the exception reaches the outer catch.
                provider.getAccountManager().clearAccount();
            }
            // The buffered bytes are decoded as UTF-8, matching the utf-8 encoding that importData
            // applies to its input.
            return new String(os.toByteArray(), StandardCharsets.UTF_8);

        } catch (OAInterfaceException e) {
            // Token, registration and export failures all leave through this wrap. A
            // RuntimeException from the manager is not caught and passes through unwrapped.
            throw new ServiceException(e);
        }

    }

    public String exportOType(String tk, String accountName) throws ServiceException {
        try {
            active(tk);
            IExternalUseProvider provider = ExternalUse.getInstance();

            provider.getAccountManager().regAccount(accountName);
            OrganizationDataMgr mgr = provider.getOrganizationDataMgr();

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                mgr.otypeExport(os, true);
            } finally {
                provider.getAccountManager().clearAccount();
            }
            return new String(os.toByteArray(), StandardCharsets.UTF_8);

        } catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }    }

    public String exportPerson(String tk, String accountName) throws ServiceException {
        try {
            active(tk);
            IExternalUseProvider provider = ExternalUse.getInstance();

            provider.getAccountManager().regAccount(accountName);
            OrganizationDataMgr mgr = provider.getOrganizationDataMgr();

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                mgr.personExport(os, true);
            } finally {
                provider.getAccountManager().clearAccount();
            }
            return new String(os.toByteArray(), StandardCharsets.UTF_8);

        } catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }    }

    public String exportOcupation(String tk, String accountName) throws ServiceException {
        try {
            active(tk);
            IExternalUseProvider provider = ExternalUse.getInstance();

            provider.getAccountManager().regAccount(accountName);
            OrganizationDataMgr mgr = provider.getOrganizationDataMgr();

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                // Same pattern as the other single-section exports, here with ocupationExport
                // writing the body.
                mgr.ocupationExport(os, true);
            } finally {
                provider.getAccountManager().clearAccount();
            }
            return new String(os.toByteArray(), StandardCharsets.UTF_8);

        } catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }    }

    /**
     * Never throws a checked exception. Token, registration and import failures come back as a
     * ServiceResponse built from the OAInterfaceException.
     */
    public ServiceResponse importData(String tk, String accountName, String xml) {

        try {
            active(tk);
            IExternalUseProvider provider = ExternalUse.getInstance();

            provider.getAccountManager().regAccount(accountName);

            try {
                // Java always supports "utf-8", so the catch only maps the checked exception to
                // code -1. A null xml throws NullPointerException, which is not caught here.
                provider.getOrganizationDataMgr().organizetionDataImport(new ByteArrayInputStream(xml.getBytes("utf-8")));
            } catch (UnsupportedEncodingException e) {
                // Rethrown with code -1 so the outer catch returns it in the response, after the
                // finally has cleared the account.
                throw new OAInterfaceException(-1, e.getMessage());
            } finally {
                provider.getAccountManager().clearAccount();

            }
            // 0L marks a successful import.
            return ServiceResponseImpl.getInstance(0L);


        } catch (OAInterfaceException ex) {
            // Every OAInterfaceException, including the -1 one built above, ends here as a
            // response instead of a thrown error.
            return ServiceResponseImpl.getInstance(ex);
        }    
    }

    public String exportData(String tk, String accountName) throws ServiceException {
        try {
            active(tk);
            IExternalUseProvider provider = ExternalUse.getInstance();

            provider.getAccountManager().regAccount(accountName);
            OrganizationDataMgr mgr = provider.getOrganizationDataMgr();

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The header must be written first and exportXMLBottom last. The sections in between
            // are written in this order into the one buffer.
            try {
                mgr.exportXMLTop(os, 4);
                mgr.departmentExport(os, false);
                mgr.ocupationExport(os, false);
                mgr.otypeExport(os, false);
                mgr.personExport(os, false);
                mgr.exportXMLBottom(os);
            } finally {
                // Clears the account even if a section or the footer fails. In that case the
                // partly filled buffer is dropped and only the exception leaves.
                provider.getAccountManager().clearAccount();
            }

            // Reached only after the header, all four sections and the footer were written, and
            // the whole buffer comes back as one String.
            return new String(os.toByteArray(), StandardCharsets.UTF_8);
        } catch (OAInterfaceException ex) {
            throw new ServiceException(ex);
        }    }
}
