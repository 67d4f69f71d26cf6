/*
 * Sets up log4j from a properties file on the classpath, named by the log4j.config setting, and
 * can raise the com.rentedex loggers to DEBUG.
 */
package com.rentedex.v3x.common.log;

import com.rentedex.ctp.common.constants.SystemProperties;

import java.net.URL;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 按 context-param log4j.config（类路径上的文件名，默认 log4j.properties）配置 log4j；
 * 参数 log4j.devMode 为 true 时，com.rentedex 下的日志记到 DEBUG。
 */
public class Log4JConfigurator {

	public static void initialized() {
		String name = SystemProperties.getInstance().getProperty("log4j.config", "log4j.properties");
		URL url = Log4JConfigurator.class.getClassLoader().getResource(name);
		// When the file is not found, the current log4j setup is left as it is.
		if (url != null) {
			PropertyConfigurator.configure(url);
		}
	}

	/** Spring 装载完后重读一次，盖住各组件启动时改过的设置 */
	public static void reInitialized() {
		initialized();
	}

	public static void startDevLog() {
		// A missing setting parses as false.
		if (Boolean.parseBoolean(SystemProperties.getInstance().getProperty("log4j.devMode"))) {
			Logger.getLogger("com.rentedex").setLevel(Level.DEBUG);
		}
	}
}
