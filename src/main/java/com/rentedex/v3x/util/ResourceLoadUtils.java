/*
 * Returns an open stream that the caller must close. A null or blank path gives null.
 */
package com.rentedex.v3x.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.servlet.ServletContext;

/**
 * 按路径打开资源："classpath:" 开头的从类路径取，其余先在 Web 应用里找，再当文件找；找不到为 null。
 */
public class ResourceLoadUtils {

	public static InputStream get(ServletContext context, String path) {
		if (path == null || path.trim().length() == 0) {
			return null;
		}
		path = path.trim();
		if (path.startsWith("classpath:")) {
			String name = path.substring("classpath:".length());
			// Class loader names take no leading slash, so "classpath:/a.xml" is looked up as
			// "a.xml".
			return ResourceLoadUtils.class.getClassLoader().getResourceAsStream(name.startsWith("/") ? name.substring(1) : name);
		}
		// ServletContext paths must start with "/", so "WEB-INF/x" is looked up as "/WEB-INF/x".
		InputStream in = context.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
		if (in != null) {
			return in;
		}
		try {
			File f = new File(path);
			return f.isFile() ? new FileInputStream(f) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
