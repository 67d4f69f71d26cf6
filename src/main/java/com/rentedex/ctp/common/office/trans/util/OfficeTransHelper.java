package com.rentedex.ctp.common.office.trans.util;

import org.apache.commons.io.FilenameUtils;

import com.rentedex.ctp.common.po.filemanager.V3XFile;

/** Whether a stored file can be shown as HTML through the Office conversion service. */
public class OfficeTransHelper {

	private static final String EXTENSIONS = ",doc,docx,xls,xlsx,ppt,pptx,wps,et,pdf,txt,";

	public static boolean allowTrans(V3XFile file) {
		String name = file.getFilename();
		return name != null && EXTENSIONS.contains("," + FilenameUtils.getExtension(name).toLowerCase() + ",");
	}
}
