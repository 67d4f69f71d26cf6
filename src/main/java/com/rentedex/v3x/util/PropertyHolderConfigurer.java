/*
 * Loads properties from the resources in order, so later files override earlier ones. A custom
 * file can then replace only keys already present. Each failed read is logged and skipped rather
 * than thrown.
 */
package com.rentedex.v3x.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.Resource;

/**
 * 读取插件的参数文件，再用现场的定制文件覆盖同名参数。
 */
public class PropertyHolderConfigurer {
	private static final Log log = LogFactory.getLog(PropertyHolderConfigurer.class);

	/** 依次读入各个资源，后读的覆盖先读的；读不到的资源记日志后跳过 */
	public static Properties loadProps(Resource[] resources, String encoding) {
		Properties props = new Properties();
		if (resources != null) {
			for (Resource r : resources) {
				InputStream in = null;
				try {
					in = r.getInputStream();
					// The stream is read through a reader in the given encoding. An unknown
					// encoding name fails like any other read and is logged.
					props.load(new InputStreamReader(in, encoding));
				} catch (Exception e) {
					log.warn("读取参数文件失败：" + r, e);
				} finally {
					IOUtils.closeQuietly(in);
				}
			}
		}
		return props;
	}

	/** 定制文件里与 props 同名的参数覆盖 props；文件不存在时不变 */
	public static void mergeCustomProperties(Properties props, String customFile, String encoding) {
		if (customFile == null || !new File(customFile).isFile()) {
			return;
		}
		Properties custom = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(customFile);
			custom.load(new InputStreamReader(in, encoding));
		} catch (Exception e) {
			log.warn("读取定制参数文件失败：" + customFile, e);
			return;
		} finally {
			IOUtils.closeQuietly(in);
		}
		// Keys found only in the custom file are ignored. Example: custom a=2,b=3 over props a=1
		// leaves a=2 and adds no b.
		for (String key : custom.stringPropertyNames()) {
			if (props.containsKey(key)) {
				props.setProperty(key, custom.getProperty(key));
			}
		}
	}
}
