/*
 * Reads a whole file into a string with commons-io, using the charset named by
 * DEEConstants.CHARSET_UTF8.
 */
package com.rentedex.v3x.dee.util;

import com.rentedex.v3x.dee.DEEConstants;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class FileUtil {

	/** 以UTF-8读出文件全部文本 */
	public static String readText(File file) throws IOException {
		return FileUtils.readFileToString(file, DEEConstants.CHARSET_UTF8);
	}
}
