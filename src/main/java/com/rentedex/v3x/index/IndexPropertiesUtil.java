/*
 * Lazily created singleton holding the index settings in one static Properties object. Settings
 * are read from indexConfig.properties in the configured index folder, or from a default path
 * under the application folder if that file is missing. They are always written to the
 * index-folder file, then reread and sent to other cluster nodes.
 */
package com.rentedex.v3x.index;

import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.util.PropertiesUtil;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexPropertiesUtil extends PropertiesUtil{
	private static Log log = LogFactory.getLog(IndexPropertiesUtil.class);
	private static IndexPropertiesUtil instance = null;
	private IndexPropertiesUtil(){}
	
	private static String defaultFilePath= "/WEB-INF/classes/conf/indexConfig.properties";
	private static String defaultFile = "indexConfig.properties";
	private static Properties properties = new Properties(); 
	private static String baseFile= Strings.getCanonicalPath(SystemProperties.getInstance().getProperty("A8.index.folder") + File.separator + defaultFile);
	
	/**
	 * Synchronized so init runs only once; later calls reuse the loaded properties.
	 */
	public static synchronized IndexPropertiesUtil getInstance(){
		if(instance==null){
			instance= new IndexPropertiesUtil();
			init();
		}
		return instance;
	}
	
	/**
	 * tempFile stays empty when baseFile exists; otherwise it holds the default path. The first
	 * writeProperties then creates baseFile, so later loads use it.
	 */
	private static synchronized void init(){
		File file= new File(baseFile);
		String tempFile="";
		if(!file.exists()){
			tempFile= SystemEnvironment.getA8ApplicationFolder()+defaultFilePath;
		}
		log.info("index配置文件读取完毕。Path:"+(StringUtils.isBlank(tempFile)? baseFile: tempFile));
		properties = getFromAbsolutepath(StringUtils.isBlank(tempFile)? baseFile: tempFile);
	}

	public Properties readProperties() {
		return properties;
	}

	public void writeProperties(Properties prop) {
		Date nowTime= new Date();
		log.info("index配置文件保存完毕。Path:"+baseFile);
		saveToAbsolutePath(prop, baseFile, nowTime.toString());
		properties = getFromAbsolutepath(baseFile);
		
		NotificationManager.getInstance().send(NotificationType.IndexWriteProperties, prop);
	}
	
	public String getDefaultFilePath() {
		return defaultFilePath;
	}
	/**
	 * Only affects loading if set before the first getInstance, since init runs only once.
	 */
	public void setDefaultFilePath(String defaultFilePath) {
		IndexPropertiesUtil.defaultFilePath = defaultFilePath;
	}
	
	public String getProperties(String key) {
		return (String)properties.get(key);
	}
	
	/**
	 * Changes the shared properties in place, then saves all of them.
	 */
	public void saveIndexUpgradeProperties(String key, String value){
		properties.put(key, value);
		writeProperties(properties);
	}
}
