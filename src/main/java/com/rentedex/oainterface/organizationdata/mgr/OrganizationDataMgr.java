/*
 * Passes each export call unchanged to the IExportData given at construction and the import call
 * to the IImportData, keeping no state of its own and enforcing no call order between the head,
 * the parts and the foot.
 */
package com.rentedex.oainterface.organizationdata.mgr;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.organizationdata.IExportData;
import com.rentedex.oainterface.organizationdata.IImportData;
import com.rentedex.v3x.services.ServiceException;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 组织机构数据的导出和导入
 */
public class OrganizationDataMgr {

	private final IExportData exportData;

	private final IImportData importData;

	/**
	 * Neither argument is checked; a null one fails with NullPointerException only when a method
	 * that uses it is first called.
	 */
	public OrganizationDataMgr(IExportData aExportData, IImportData aImportData) {
		this.exportData = aExportData;
		this.importData = aImportData;
	}

	public void exportXMLTop(OutputStream fileOut, int valueCount) throws OAInterfaceException {
		exportData.exportXMLTop(fileOut, valueCount);
	}

	public void exportXMLBottom(OutputStream fileOut) throws OAInterfaceException {
		exportData.exportXMLBottom(fileOut);
	}

	public void departmentExport(OutputStream fileOut, boolean isXml) throws OAInterfaceException {
		exportData.departmentExport(fileOut, isXml);
	}

	public void ocupationExport(OutputStream fileOut, boolean isXml) throws OAInterfaceException {
		exportData.ocupationExport(fileOut, isXml);
	}

	public void otypeExport(OutputStream fileOut, boolean isXml) throws OAInterfaceException {
		exportData.otypeExport(fileOut, isXml);
	}

	public void personExport(OutputStream fileOut, boolean isXml) throws OAInterfaceException {
		exportData.personExport(fileOut, isXml);
	}

	public void organizetionDataImport(InputStream aIs) throws OAInterfaceException {
		try {
			importData.organizetionDataImport(aIs);
		} catch (ServiceException e) {
			// Only ServiceException is converted: its error number is narrowed to int, and its
			// message and the exception itself are kept as message and cause. Anything else leaves
			// the method as thrown.
			throw new OAInterfaceException((int) e.getErrorNumber(), e.getMessage(), e);
		}
	}
}
