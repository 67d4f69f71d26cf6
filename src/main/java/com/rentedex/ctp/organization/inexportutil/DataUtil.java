package com.rentedex.ctp.organization.inexportutil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Helpers of the imports and exports: the uploaded file copied where it is read.
 */
public class DataUtil {

	/** Copies the file to the target, which is replaced. */
	public static void CopyFile(File source, File target) throws IOException {
		FileUtils.copyFile(source, target);
	}
}
