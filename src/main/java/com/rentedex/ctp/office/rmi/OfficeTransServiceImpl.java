/*
 * Calls OfficeTransUtil.transform with each array's first two elements, passing true for every
 * firstOfficeURL entry and then false for every lastOfficeURL entry. A null or empty list is
 * skipped, and each array needs at least two elements.
 */
package com.rentedex.ctp.office.rmi;

import com.rentedex.v3x.office.trans.OfficeTransUtil;
import com.rentedex.v3x.office.trans.OfficeTransformException;

import java.util.List;

public class OfficeTransServiceImpl implements OfficeTransService {
	public void officeToHtml(List<String[]> firstOfficeURL, List<String[]> lastOfficeURL) throws OfficeTransformException {
		if(firstOfficeURL!=null && !firstOfficeURL.isEmpty()) {
			for(String[] l : firstOfficeURL) {
				OfficeTransUtil.getInstance().transform(l[0], l[1], true);
			}
		}
		if(lastOfficeURL!=null && !lastOfficeURL.isEmpty()) {
			for(String[] l : lastOfficeURL) {
				OfficeTransUtil.getInstance().transform(l[0], l[1], false);
			}
		}
	}
}
