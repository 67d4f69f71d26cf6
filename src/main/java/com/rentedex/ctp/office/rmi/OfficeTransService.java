/*
 * Contract for converting two lists of string arrays; failures surface as
 * OfficeTransformException.
 */
package com.rentedex.ctp.office.rmi;

import com.rentedex.v3x.office.trans.OfficeTransformException;

import java.util.List;

public interface OfficeTransService {
	void officeToHtml(List<String[]> firstOfficeURL, List<String[]> lastOfficeURL) throws OfficeTransformException;
}
