/*
 * A singleton that builds documents with a fresh TransformContext and resolves paths under the
 * engine home directory. The home is resolved once and cached; setHomeDirectory, which
 * EngineController calls before the first parse, overrides it. getConfigFilePath and
 * getPluginFilePath append to that path.
 */
package com.rentedex.v3x.dee;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 创建文档，定位引擎目录（DEE_HOME）下的配置文件和插件目录。
 * DEE_HOME取系统属性DEE_HOME，否则取类路径下的dee目录。
 */
public class TransformFactory {
	private static final TransformFactory INSTANCE = new TransformFactory();
	private String homeDirectory;

	public static TransformFactory getInstance() {
		return INSTANCE;
	}

	public Document newDocument(String rootName) {
		Document doc = new DefaultDocument(rootName);
		doc.setContext(new TransformContext());
		return doc;
	}

	public synchronized String getHomeDirectory() {
		// Resolved once while the lock is held; later changes to the system property are not seen
		// unless setHomeDirectory resets the field.
		if (homeDirectory == null) {
			String home = System.getProperty("DEE_HOME");
			if (home == null) {
				// If no dee/dee.xml resource exists on the class path, the relative path dee is
				// used.
				URL url = TransformFactory.class.getClassLoader().getResource("dee/dee.xml");
				home = url == null ? "dee" : new File(decodePath(url.getPath())).getParent();
			}
			homeDirectory = home;
		}
		return homeDirectory;
	}

	private static String decodePath(String path) {
		try {
			// Plus signs are escaped first, so URLDecoder keeps them instead of turning them into
			// spaces; /a%20b+c/dee/dee.xml decodes to /a b+c/dee/dee.xml.
			return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return path;
		}
	}

	public synchronized void setHomeDirectory(String homeDirectory) {
		this.homeDirectory = homeDirectory;
	}

	/** DEE_HOME下的配置文件 */
	public String getConfigFilePath(String name) {
		return getHomeDirectory() + File.separator + name;
	}

	/** DEE_HOME/plugins下的插件文件或目录 */
	public String getPluginFilePath(String name) {
		return getHomeDirectory() + File.separator + "plugins" + File.separator + name;
	}
}
