package com.rentedex.ctp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads and writes properties files, from the classpath or from a path of this machine.
 */
public class PropertiesUtil {
	private static final Log log = LogFactory.getLog(PropertiesUtil.class);

	/**
	 * The properties of a classpath resource; empty when it is not found or cannot be read.
	 */
	public static Properties getFromClasspath(String resource) {
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
			if (in == null) {
				in = PropertiesUtil.class.getClassLoader().getResourceAsStream(resource);
			}
			if (in != null) {
				props.load(in);
			} else {
				log.warn("properties not found on the classpath: " + resource);
			}
		} catch (IOException e) {
			log.error("reading " + resource, e);
		} finally {
			IOUtils.closeQuietly(in);
		}
		return props;
	}

	/**
	 * The properties of a file; empty when it does not exist or cannot be read.
	 */
	public static Properties getFromAbsolutepath(String path) {
		Properties props = new Properties();
		File file = new File(path);
		if (!file.isFile()) {
			log.warn("properties file not found: " + path);
			return props;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			props.load(in);
		} catch (IOException e) {
			log.error("reading " + path, e);
		} finally {
			IOUtils.closeQuietly(in);
		}
		return props;
	}

	/**
	 * Writes the properties to a file (its folder is made when missing), with the comment at its top.
	 */
	public static void saveToAbsolutePath(Properties props, String path, String comments) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			props.store(out, comments);
		} catch (IOException e) {
			log.error("writing " + path, e);
			throw new RuntimeException("writing " + path, e);
		} finally {
			IOUtils.closeQuietly(out);
		}
	}
}
