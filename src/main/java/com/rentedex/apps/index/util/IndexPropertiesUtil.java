/*
 * Keeps the index settings in a static Properties backed by indexConfig.properties in
 * IndexContext's base folder. On first load, a missing file is seeded from "index."-prefixed
 * system properties and saved. Otherwise the file is read. writeProperties saves new settings,
 * reloads them, normalizes modelName, passes it to IndexContext, and sends a cluster notification.
 */
package com.rentedex.apps.index.util;

import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.PropertiesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexPropertiesUtil extends PropertiesUtil {
	private static Log log = LogFactory.getLog(IndexPropertiesUtil.class);
	private static Properties properties = new Properties();

	private static String baseFile = IndexContext.getBaseFolder() + File.separator + "indexConfig.properties";

	static{
		File file = new File(baseFile);
		if(!file.exists()){
			// Properties rejects null values, so if any of these system properties is null,
			// setProperty throws NullPointerException and class initialization fails.
			properties.setProperty("modelName",AppContext.getSystemProperty("index.modelName"));
			properties.setProperty("indexIp",AppContext.getSystemProperty("index.indexIp"));
			properties.setProperty("a8Ip",AppContext.getSystemProperty("index.a8Ip"));
			properties.setProperty("indexServiceName",AppContext.getSystemProperty("index.indexServiceName"));
			properties.setProperty("indexPort",AppContext.getSystemProperty("index.indexPort"));

			properties.setProperty("indexParseTimeSlice",AppContext.getSystemProperty("index.indexParseTimeSlice"));
			properties.setProperty("indexUpdateTimeSlice",AppContext.getSystemProperty("index.indexUpdateTimeSlice"));
			// The keys are renamed here: index.daystart and index.interval are stored as
			// indexFlush.daystart and indexFlush.interval.
			properties.setProperty("indexFlush.daystart",AppContext.getSystemProperty("index.daystart"));
			properties.setProperty("indexFlush.interval",AppContext.getSystemProperty("index.interval"));

			saveToAbsolutePath(properties, baseFile, new Date().toString());
		}else{
			properties = getFromAbsolutepath(baseFile);
		}
		log.info("index配置文件读取完毕。Path:"+baseFile);
	}

	/**
	 * 重新读取配置
	 * @return
	 */
	public static Properties readProperties(){
		// The file is reloaded only when the cache is empty, for example after an earlier load
		// failed and left an empty Properties.
		if(properties.isEmpty()){
			properties = getFromAbsolutepath(baseFile);
		}
		return properties;
	}
	
	/**
	 * Read errors are only logged, so a missing or unreadable file produces an empty or partly
	 * loaded Properties instead of an exception.
	 */
	public static Properties getFromAbsolutepath(String filepath){
		Properties props = new Properties();
		InputStream in = null;
		try{
			in = new FileInputStream(filepath);
			if(in != null){
				props.load(in);
			}
		}catch(Exception e){
			log.error("加载配置文件",e);
		}finally{
			if(in != null){
				try{
					in.close();
				}catch(Exception e){
					
				}
			}
		}
		log.info("全文检索加载配置参数：  "+props);
		return props;
	}
	
	/**
	 * 重新写入配置文件
	 * @param prop
	 */
	public static void writeProperties(Properties prop) {
		Date nowTime = new Date();
		saveToAbsolutePath(prop, baseFile, nowTime.toString());
		properties = getFromAbsolutepath(baseFile);
		
		// getProperties reads the newly reloaded values. A null value or anything other than
		// "remote" (ignoring case) is stored in memory as "local", but the file keeps what was
		// saved.
		if(!"remote".equalsIgnoreCase(getProperties("modelName"))){
			properties.setProperty("modelName", "local");
		}
		
		IndexContext.setModelName(getProperties("modelName"));
		log.info("index配置文件保存完毕。Path:"+baseFile);
		// The notification carries the caller's prop, not the normalized in-memory copy.
		NotificationManager.getInstance().send(NotificationType.IndexWriteProperties, prop);
	}

	/**
	 * 获取配置
	 * @param key
	 * @return
	 */
	public static String getProperties(String key){
		// Returns null for an absent key. The cast assumes every stored value is a String.
		return (String)properties.get(key);
	}
}
