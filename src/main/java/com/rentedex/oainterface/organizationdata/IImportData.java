/*
 * Declares one operation that imports organization data read from a stream and reports failures as
 * ServiceException.
 */
package com.rentedex.oainterface.organizationdata;

import com.rentedex.v3x.services.ServiceException;

import java.io.InputStream;

public interface IImportData {
	public void organizetionDataImport(InputStream aIs) throws ServiceException;
}
