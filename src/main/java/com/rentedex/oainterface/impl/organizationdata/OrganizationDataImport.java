/*
 * Parses an organization XML stream into a PropertyList, with an ImportDataEvent receiving the
 * parse callbacks, then has that event create the data. The checked failures from parsing or
 * creation are rethrown as ServiceException with code -1 and the original message.
 */
package com.rentedex.oainterface.impl.organizationdata;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.organizationdata.IImportData;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class OrganizationDataImport implements IImportData {
	/**
	 * One event object serves every import on this instance; it is reset through destroy after
	 * each call.
	 */
	private ImportDataEvent importDataEvent = new ImportDataEvent();

	public OrganizationDataImport() {
	}
	
	@Override
	public void organizetionDataImport(InputStream fileIn) throws ServiceException {
		PropertyList p = new PropertyList("PropertyList",1);
		try{
			p.paseFromXML(fileIn,importDataEvent);
			// Runs only after parsing finishes without an exception.
			importDataEvent.createData();
		}
		catch(IOException e){
			throw new ServiceException(-1L, e.getMessage());
		}
		catch(ParserConfigurationException e){
			throw new ServiceException(-1L, e.getMessage());
		}
		catch(SAXException e){
			throw new ServiceException(-1L, e.getMessage());
		}
		catch(OAInterfaceException e){
			throw new ServiceException(-1L, e.getMessage());
		}
		finally{
			// Runs on success and on every failure, including unchecked exceptions that are not
			// converted above.
			importDataEvent.destroy();
		}
		
		return;
	}

}
