package com.rentedex.ctp.common.filemanager.manager;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * Helpers of the stored files.
 */
public class Util {

	/**
	 * Writes the standard Office form of a body file to the target path. Files are kept as they
	 * came (see FileManager.getStandardOffice), so that form is a copy of the file.
	 */
	public static void jinge2StandardOffice(String source, String target) throws BusinessException {
		try {
			FileUtils.copyFile(new File(source), new File(target));
		} catch (IOException e) {
			throw new BusinessException("converting " + source, e);
		}
	}
}
