package com.rentedex.ctp.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

/** Files as the pages hand them out. */
public class FileUtil {

	/** The filename part of a download's Content-disposition header: the name in UTF-8, URL-encoded. */
	public static String getDownloadFileName(HttpServletRequest request, String fileName) throws UnsupportedEncodingException {
		String encoded = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
		return "filename=\"" + encoded + "\"; filename*=UTF-8''" + encoded;
	}
}
