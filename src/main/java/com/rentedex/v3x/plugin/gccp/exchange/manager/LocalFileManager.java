/*
 * Stores exchange payloads as files under the JVM temp directory, or under the current directory
 * when java.io.tmpdir is unset. save writes into exchange/data and returns the file name as a key,
 * which getFile and deleteFile turn back into the same path. saveTmp writes into exchange/tmpdata
 * and returns the File itself, since the key-based methods look only in the data folder.
 */
package com.rentedex.v3x.plugin.gccp.exchange.manager;

import com.google.common.io.ByteSink;
import com.google.common.io.Files;

import java.io.File;
import java.io.InputStream;
import java.util.UUID;

import org.apache.log4j.Logger;

public class LocalFileManager implements IFileManager {
	private static final Logger log = Logger.getLogger(LocalFileManager.class);

	private static String tempFileDir = System.getProperty("java.io.tmpdir",
			"." + File.separator);
	private static final String FILE_EXCHANGEDATA = "exchange"
			+ File.separator + "data";
	private static final String FILE_EXCHANGETMPDATA = "exchange"
			+ File.separator + "tmpdata";

	@Override
	public String save(InputStream inputStream) throws java.io.IOException {
		String parentDir = tempFileDir + File.separator + FILE_EXCHANGEDATA
				+ File.separator;

		// The name is the UUID's high 64 bits in decimal and may be negative. createParentDirs
		// makes the folder on first use, and writeFrom copies the stream without closing it, so
		// the caller still has to close it.
		long fileId = UUID.randomUUID().getMostSignificantBits();
		File f = new File(parentDir + fileId);
		Files.createParentDirs(f);

		ByteSink byteSink = Files.asByteSink(f);
		byteSink.writeFrom(inputStream);

		return String.valueOf(fileId);
	}

	@Override
	public File saveTmp(InputStream inputStream) throws java.io.IOException {
		String parentDir = tempFileDir + File.separator + FILE_EXCHANGETMPDATA
				+ File.separator;

		long fileId = UUID.randomUUID().getMostSignificantBits();
		File f = new File(parentDir + fileId);
		Files.createParentDirs(f);

		ByteSink byteSink = Files.asByteSink(f);
		byteSink.writeFrom(inputStream);

		return f;
	}

	@Override
	public File getFile(String fileName) {
		String parentDir = tempFileDir + File.separator + FILE_EXCHANGEDATA
				+ File.separator;

		return new File(parentDir + fileName);
	}

	@Override
	public boolean deleteFile(String fileName) {
		boolean b = false;
		File f = getFile(fileName);
		// A missing file counts as deleted, so repeated calls for the same key return true.
		if (f.exists()) {
			b = f.delete();
			log.info("交换文件[" + f + "]删除" +(b?"成功":"失败"));
		} else {
			b = true;
			log.info("交换文件[" + f + "]未找到，被处理为删除成功");
		}
		return b;
	}
}
