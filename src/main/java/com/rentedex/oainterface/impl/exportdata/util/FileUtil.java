/*
 * Builds a relative download link for an attachment and copies a file from one path to another for
 * export. getFileLink looks up the attachment, then joins its file URL, formatted creation date
 * and encoded file name into a fileUpload.do query string. downloadFile opens both paths as
 * streams, hands them to CoderFactory's download, and wraps any error in OAInterfaceException with
 * code -1.
 */
package com.rentedex.oainterface.impl.exportdata.util;

import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.exportData.util.IFileUtils;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class FileUtil implements IFileUtils {

	/**
	 * 根据附件id拼出附件的下载链接
	 */
	public String getFileLink(int AttachmentId) throws OAInterfaceException {
		StringBuffer attTemp = new StringBuffer();
		Attachment att = getAttachmentInfo(AttachmentId);
		if (att == null) {
			throw new OAInterfaceException(-1, "File not found:"
					+ AttachmentId);
		}
		try {
			// The file name is Javascript-escaped first, then UTF-8 URL-encoded, so spaces or
			// ampersands in it cannot break the query string.
			attTemp.append("/fileUpload.do?method=download&fileId="
					+ att.getFileUrl()
					+ "&createDate="
					+ Datetimes.formatDate(att.getCreatedate())
					+ "&filename="
					+ URLEncoder.encode(Strings.escapeJavascript(att
							.getFilename()), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new OAInterfaceException(-1, e.getMessage());
		}
		return attTemp.toString();
	}

	/**
	 * 文件的模板URL,当前总是返回空字符串
	 */
	public String getFileURL(int formmainId) throws OAInterfaceException {
		return "";
	}

	/**
	 * 取得附件信息,当前总是返回null
	 */
	private Attachment getAttachmentInfo(int fileid)
			throws OAInterfaceException {
		return null;
	}

	public void downloadOffice(String filePath, String savePath) {
	}

	public void downloadFile(String filePath, String savePath) throws OAInterfaceException {
		CoderFactory cf = CoderFactory.getInstance();
		 InputStream  in = null;
		OutputStream out = null;
		// Any failure to open or copy is thrown to the caller.
		try {
			in = new FileInputStream(filePath);
			out = new FileOutputStream(savePath);
			cf.download(in, out);
		} catch (Exception e) {
			throw new OAInterfaceException(-1, e.getMessage());
		} finally {
			// closeQuietly accepts null, so if opening the output fails, the already opened input
			// is still closed.
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(in);
		}

	}

	private static int getWriterId(String writers) {
		int i = -1;
		try {
			// Reads digits in a bracket pair at the end: "Tom[12]" gives 12; "Tom" gives no match
			// and keeps -1; "Tom[]" makes Integer.valueOf throw, and the catch returns -1.
			Pattern p = Pattern.compile("(\\[)(\\d*)(\\])$");
			Matcher m = p.matcher(writers);
			if (m.find()) {
				i = Integer.valueOf(m.group(2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

}
