/*
 * Writes ZIP archives with Ant's zip classes and extracts them. One zip flattens a collection of
 * files into root-level entries. Another walks a directory tree recursively through the private
 * zip, prefixing entry names with the parent path. unzip extracts entries under a target directory
 * and returns the files it wrote, skipping directory entries in that list.
 */
package com.rentedex.v3x.util;

import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public final class ZipUtil {

	/**
	 * ZIP entry names use "/" as the separator on every platform, so File.separator is not used
	 * here.
	 */
	private static final String separator = "/";

	/**
	 * Each entry is named by the bare file name, so files with the same name in different folders
	 * get the same entry name. Directories in the collection produce no entry.
	 */
	public static void zip(Collection<File> files, File zipFile) throws IOException,
			FileNotFoundException {

		// Files are copied into the archive in 1024-byte chunks.
		byte[] buffer = new byte[1024];

		ZipOutputStream zipout = null;

		try {
		    zipout = new ZipOutputStream(new FileOutputStream(zipFile));

		    	for (File file : files) {

			    	if (!file.exists()) {
			    		// A missing file aborts the whole call with FileNotFoundException carrying
			    		// its absolute path. The finally block still closes the stream.
			    		throw new FileNotFoundException("\ufffd\u013c\ufffd [" + file.getAbsolutePath() + "] \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			    	}

				    String filename = file.getName();
				    if (file.isFile()) {
					    FileInputStream in = new FileInputStream(file);
					    try {
					    zipout.putNextEntry(new ZipEntry(filename));
	
					    int len = 0;
					    while ((len = in.read(buffer)) > 0) {
						    zipout.write(buffer, 0, len);
					    }
					
					    } finally {
					    in.close();
					    }
				    } 
		    	 }
		} catch (FileNotFoundException ex) {
			throw ex;
		} catch (IOException ex) {
			throw ex;
		} finally {
		    if (zipout != null) {
			    try {
				    zipout.close();
			    } catch (IOException e) {
				    throw e;
			    }
		    }
		}

	}

	/**
	 * 将文件或目录(递归)写入压缩流，条目名以baseFileName为前缀
	 */
	private static void zip(File file, ZipOutputStream zipout, String baseFileName) throws IOException, FileNotFoundException {

		byte[] buffer = new byte[1024];

		if (!file.exists()) {
			throw new FileNotFoundException("\ufffd\u013c\ufffd [" + file.getAbsolutePath() + "] \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		}

		String filename = file.getName();
		// Nested entries carry the parent's entry name as a prefix. With base "docs", file "a.txt"
		// becomes "docs/a.txt".
		if (Strings.isNotBlank(baseFileName))
			filename = baseFileName + separator + filename;

		if (file.isFile()) {
			FileInputStream in = new FileInputStream(file);
			try {
			zipout.putNextEntry(new ZipEntry(filename));

			int len = 0;
			while ((len = in.read(buffer)) > 0) {
				zipout.write(buffer, 0, len);
			}

			} finally {
			in.close();
			}
		} else if (file.isDirectory()) {

			// The trailing "/" marks the entry as a directory, so empty directories also appear in
			// the archive.
			ZipEntry entry = new ZipEntry(filename + separator);
			zipout.putNextEntry(entry);

			File[] children = file.listFiles();
			if (children != null && children.length > 0) {
				for (File child : children) {
					// Passes the already-prefixed name, so depth accumulates: "a", then "a/b",
					// then "a/b/c.txt".
					zip(child, zipout, filename);
				}
			}
		}
	}

	public static void zip(File directory, File zipFile,
			boolean isIncludeCurrentDirectory) throws FileNotFoundException,
			IOException {

		// Rejected before the archive file is created, so a bad argument leaves nothing on disk.
		if (!directory.isDirectory()) {
			throw new IllegalArgumentException(directory
					+ "is not a directory.");
		}

		ZipOutputStream zipout = null;

		try {
			zipout = new ZipOutputStream(new FileOutputStream(zipFile));

			// When true, entries start with the directory's own name. When false, its children sit
			// at the archive root.
			if (isIncludeCurrentDirectory) {
				zip(directory, zipout, null);
			} else {
				File[] children = directory.listFiles();
				if (children != null && children.length > 0) {
					for (File child : children) {
						zip(child, zipout, null);
					}
				}
			}

		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			if (zipout != null) {
				try {
					zipout.close();
				} catch (IOException e) {
					throw e;
				}
			}
		}
	}

	public static List<File> unzip(File zipFile, File directory)
			throws IOException {
		if (!directory.exists()) {
			directory.mkdirs();
		}

		List<File> list = new ArrayList<File>();
		
		// The canonical path with a trailing separator means a sibling such as "out2" does not
		// match the prefix "out/". An entry "../x" under "/tmp/out" resolves to "/tmp/x" and fails
		// the check.
		String basePath = directory.getCanonicalPath() + File.separator;
		ZipFile z = new ZipFile(zipFile);
		try {
		Enumeration e = z.getEntries();
		while (e.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) e.nextElement();
			File file = new File(directory.getAbsolutePath() + File.separator
					+ entry.getName());

			// 跳过解压后会落到目标目录之外的条目
			if (!file.getCanonicalPath().startsWith(basePath)) {
				continue;
			}

			if (entry.isDirectory()) {
				file.mkdirs();
			} else {
				// Parents are created here because an archive may list a file without a preceding
				// entry for its directory.
				file.getParentFile().mkdirs();
				InputStream in = z.getInputStream(entry);

				OutputStream out = null;
				try {
					out = new FileOutputStream(file);

					IOUtils.copy(in, out);
				} finally {
					// Both streams are closed even when the copy throws.
					IOUtils.closeQuietly(in);
					IOUtils.closeQuietly(out);
				}
				
				// Only extracted files are returned; directory entries are created but not listed.
				list.add(file);
			}
		}

		} finally {
			// The ZipFile is closed on every path, including when an entry fails to extract.
			z.close();
		}
		
		return list;
	}

}
