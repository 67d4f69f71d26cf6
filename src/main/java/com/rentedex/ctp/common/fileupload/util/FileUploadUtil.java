/*
 * Streams an input to the servlet response as a named attachment download.
 */
package com.rentedex.ctp.common.fileupload.util;

import com.rentedex.ctp.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Downloads. */
public class FileUploadUtil {

	/** Sends the stream as a download named by the request attribute "filename", and closes it. */
	public static void downLoadStream(HttpServletRequest request, HttpServletResponse response, InputStream in) throws IOException {
		// finally closes the input even when writing fails; the response stream is only flushed
		// here.
		try {
			Object name = request.getAttribute("filename");
			response.setContentType("application/octet-stream");
			// A missing attribute gives the name "download"; FileUtil builds the header's filename
			// part.
			response.setHeader("Content-disposition", "attachment;" + FileUtil.getDownloadFileName(request, name == null ? "download" : name.toString()));
			OutputStream out = response.getOutputStream();
			byte[] buffer = new byte[8192];
			// Copies in 8192-byte chunks until read returns -1.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.flush();
		} finally {
			in.close();
		}
	}
}
