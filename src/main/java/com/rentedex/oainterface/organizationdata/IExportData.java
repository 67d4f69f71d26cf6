package com.rentedex.oainterface.organizationdata;

import com.rentedex.oainterface.common.OAInterfaceException;

import java.io.OutputStream;

/**
 * Writes the organization data of the registered account as XML: the head and foot of the whole
 * document and each part (with its own head and foot when isXml is true).
 */
public interface IExportData {

	public void exportXMLTop(OutputStream fileOut, int valueCount) throws OAInterfaceException;

	public void exportXMLBottom(OutputStream fileOut) throws OAInterfaceException;

	public void departmentExport(OutputStream fileOut, boolean isXml) throws OAInterfaceException;

	public void ocupationExport(OutputStream fileOut, boolean isXml) throws OAInterfaceException;

	public void otypeExport(OutputStream fileOut, boolean isXml) throws OAInterfaceException;

	public void personExport(OutputStream fileOut, boolean isXml) throws OAInterfaceException;
}
