/*
 * Keeps the one appender that every logger writes to and builds it on first use. getAppender
 * returns the cached appender or loads deelog.properties, falling back to built-in defaults when
 * the file is absent or unreadable. doConfigure then hands the properties to parseAppender, which
 * instantiates the class named by deelog.appender, sets its threshold and copies the remaining
 * settings into its map. If instantiation fails the field stays null, so the next getAppender call
 * tries configuring again.
 */
package com.rentedex.v3x.dee.log;

import com.rentedex.v3x.dee.TransformFactory;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日志配置属性
 * 
 *
 */
public class PropertyConfigurator {
	
	/**
	 * 日志类
	 */
	private static final Log log = LogFactory.getLog(PropertyConfigurator.class);
	
	/**
	 * 默认添加器
	 */
	public static final String DEFAULT_APPENDER	   = "com.rentedex.v3x.dee.log.appender.DailyRollingFileAppender";
	/**
	 * 默认日志级别
	 */
	public static final String DEFAULT_LEVEL_STRING= "DEBUG";
	/**
	 * 默认的输出文件
	 */
	public static final String DEFAULT_OUTPUT_FILE = "dee.log";
	
	/**
	 * 添加器
	 */
	protected volatile Appender appender;
	
	/**
	 * Built when the class loads; its appender field is what every DeeLogImpl reads.
	 */
	private static final PropertyConfigurator INSTANCE		= new PropertyConfigurator();
	
	public static final PropertyConfigurator getInstance(){
		return INSTANCE;
	}
	
	/**
	 * 配置文件初始
	 * 
	 * @param props
	 * @throws LogConfigurationException
	 */
	
	public void doConfigure(Properties props) throws LogConfigurationException {

		parseAppender(props);
	}
	/**
	 * 配置文件路径初始
	 * 
	 * @param filePath
	 * @throws LogConfigurationException 
	 */
	public void doConfigure(final String filePath) throws LogConfigurationException {

		Properties props = new Properties();

		log.debug("Reading configuration from filePath " + filePath);

		// On a read failure this logs and configures from the built-in defaults instead.
		try (FileReader reader = new FileReader(filePath)) {
			props.load(reader);
		} catch (IOException e) {
			log.error("Could not read configuration file from filePath ["+ filePath+"].", e);
			log.error("Ignoring configuration file [" + filePath + "].");
			
			// Clearing first keeps any entries read before the failure out of the default set.
			props.clear();
			props.setProperty("deelog.appender", DEFAULT_APPENDER);
			props.setProperty("deelog.appender.Threshold", DEFAULT_LEVEL_STRING);
			props.setProperty("deelog.appender.File", DEFAULT_OUTPUT_FILE);
		}

		doConfigure(props);
	}

	/**
	 * Parse the appender.
	 * @param props
	 * @throws LogConfigurationException 
	 */
	void parseAppender(Properties props) throws LogConfigurationException {

		String value = props.getProperty("deelog.appender");

		if (value == null) {
			value = DEFAULT_APPENDER;
			log.debug("Could not find root logger information. Is this OK?");
		}
		// Null when the class cannot be loaded or built; an object that is not an Appender makes
		// this cast throw ClassCastException.
		Object obj	= reflectClass(value.trim());
		Appender created	= (Appender)obj;
		
		if (created==null) {
            appender = null;
            return;
        }
		created.setLevel(parseAppenderLevel(props));
		LinkedHashMap<String,String> map	= new LinkedHashMap<String,String>();
		setAppenderMap(props,map);
		created.setMap(map);
		// The field is assigned only after level and map are set, so a reader of the volatile
		// field sees a configured appender.
		appender	= created;
		
	}
	
	/**
	 * Trimmed and case-insensitive, so " Warn " gives WARN; a missing or unknown value gives
	 * DEBUG.
	 */
	private Level parseAppenderLevel(Properties props) {
		String threshold = props.getProperty("deelog.appender.Threshold");
		if (threshold == null) {
			return Level.valueOf(DEFAULT_LEVEL_STRING);
		}
		String levelFlag = threshold.trim().toLowerCase();
		if ("off".equals(levelFlag)) {
			return Level.OFF;
		} else if ("fatal".equals(levelFlag)) {
			return Level.FATAL;
		} else if ("error".equals(levelFlag)) {
			return Level.ERROR;
		} else if ("warn".equals(levelFlag)) {
			return Level.WARN;
		} else if ("info".equals(levelFlag)) {
			return Level.INFO;
		} else if ("debug".equals(levelFlag)) {
			return Level.DEBUG;
		} else if ("all".equals(levelFlag)) {
			return Level.ALL;
		} else {
			return Level.valueOf(DEFAULT_LEVEL_STRING);
		}
	}
	
	/**
	 * Copies every entry but deelog.appender, Threshold included, with keys and values trimmed;
	 * order follows the Properties entry set, not the file.
	 */
	private void setAppenderMap(Properties props,LinkedHashMap<String,String> map){
		Set<Map.Entry<Object, Object>> set = props.entrySet();
		for(Map.Entry<Object, Object> e : set){
			if("deelog.appender".equals(e.getKey().toString()))
				continue;
			map.put(e.getKey().toString().trim(), e.getValue().toString().trim());
		}
		props.entrySet();
	}
	
	/**
	 * Needs a public no-argument constructor; any failure is logged and null is returned.
	 */
	private Object reflectClass(String className) throws LogConfigurationException {
		try {
			Class clazz = Class.forName(className);
			Constructor constructor = clazz.getConstructor();
			return constructor.newInstance();
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		return null;
	}
	

	public Appender getAppender() throws IOException, LogConfigurationException {
		if(null!=appender)return appender;
		
		// Only reached while no appender is set; the path comes from TransformFactory.
		String filePath	= TransformFactory.getInstance().getConfigFilePath("deelog.properties");
		File f	= new File(filePath);
		//初始化时没有配置文件
		if(!f.exists()){
		    Properties props = new Properties();
            props.setProperty("deelog.appender","com.rentedex.v3x.dee.log.appender.DailyRollingFileAppender");
            props.setProperty("deelog.appender.Threshold","DEBUG");
            props.setProperty("deelog.appender.File","dee.log");
            doConfigure(props);
		}else{
		    doConfigure(filePath);
		}
		
		// Still null if the appender class could not be instantiated.
		return appender;
	}

}
