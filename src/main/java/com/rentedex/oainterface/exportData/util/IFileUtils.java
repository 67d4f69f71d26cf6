/*
 * Declares a lookup of an attachment's link by id, a URL lookup, and copying a file from filePath
 * to savePath. downloadOffice is the only member that declares no OAInterfaceException.
 */
package com.rentedex.oainterface.exportData.util;

import com.rentedex.oainterface.common.OAInterfaceException;

/**
 * 附件的下载链接和文件的复制
 */
public interface IFileUtils {

	public String getFileLink(int AttachmentId) throws OAInterfaceException;

	public String getFileURL(int formmainId) throws OAInterfaceException;

	public void downloadOffice(String filePath, String savePath);

	public void downloadFile(String filePath, String savePath) throws OAInterfaceException;
}
