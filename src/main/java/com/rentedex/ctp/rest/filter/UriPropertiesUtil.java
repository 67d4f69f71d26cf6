/*
 * Keeps the URI throttle settings in a static Properties, loaded from base/uriConfig.properties
 * under the configuration home when the class loads. AuthorizationRequestFilter reads and rewrites
 * per-URI count strings through getProperty and setProperty, which change memory only.
 * writeProperties saves the given Properties to the file and reloads it, replacing any in-memory
 * counts.
 */
package com.rentedex.ctp.rest.filter;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.util.PropertiesUtil;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UriPropertiesUtil {

	private static Log log = LogFactory.getLog(UriPropertiesUtil.class);

	/**
	 * uri 配置保存在内存中
	 */
	private static String baseFile = null;
	/**
	 * Replaced in the static block by the file contents.
	 */
	private static Properties properties = new Properties();	
	/**
	 * Returned as is by getUriIp, so every caller shares and can change this same map.
	 */
	private static Map<String, List<String>> uriIp = new HashMap<String,List<String>>();
	
	static{
		baseFile = AppContext.getCfgHome() + File.separator + "base" + File.separator + "uriConfig.properties";
		properties = PropertiesUtil.getFromAbsolutepath(baseFile);
		log.info("uriConfig配置文件读取完毕。Path:" + baseFile);
	}
	
	public static void writeProperties(Properties prop){
		Date nowTime = new Date();
		// The current time is written as the file's header comment, and reloading afterwards
		// discards counts held only in memory.
		PropertiesUtil.saveToAbsolutePath(prop, baseFile, nowTime.toString());
		properties = PropertiesUtil.getFromAbsolutepath(baseFile);
		log.info("uriConfig配置文件保存完毕。Path:" + baseFile);
	}
	
	/**
	 * 根据key获取对应的value
	 */
	public static String getProperty(String key) {
		return properties.getProperty(key);
	}
	
	/**
	 * 设置key和value
	 */
	public static void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}
	
	/**
	 * 返回uriIp中的信息
	 */
	public static Map<String, List<String>> getUriIp() {
		return uriIp;
	}
	
	 /**
     * A8/conf 目录的绝对路径
     */
    public static String getA8ConfBaseFolder() {
        String sysBase = SystemEnvironment.getBaseFolder();
        // Builds the conf path under SystemEnvironment's base folder and passes it to
        // Strings.getCanonicalPathAndCreate.
        String ret = Strings.getCanonicalPathAndCreate(sysBase + File.separator + "conf");
        return ret;
    }
}
