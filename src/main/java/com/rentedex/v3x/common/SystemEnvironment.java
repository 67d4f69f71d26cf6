/*
 * Gives static access to environment settings read from SystemProperties: folders, context path,
 * proxy, site address, database type, product dates and version, along with a plugin-id set and a
 * JNDI data source. Folder getters turn a configured path into its canonical absolute form, create
 * the directory and cache the result in a static field. The data source is looked up from the JNDI
 * name in conf/datasource.properties on the classpath and cached. The getters under newer names
 * only delegate to the A8 ones.
 */
package com.rentedex.v3x.common;

import com.rentedex.ctp.common.constants.SystemProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 这个类记录了系统中一些环境相关的属性 
 * 一般是特殊服务器上的一些信息, 属于不会轻易变动.
 *
 */
public final class SystemEnvironment {
	private static final Log log = LogFactory.getLog(SystemEnvironment.class);
	
	/* 以下信息是使用键值来对应配置的编码 */
	public static final String Config_A8_base_folder_key   = "A8.base.folder";
	public static final String Config_A8_temporary_folder_key = "A8.temporary.folder";
	
	/** 
	 * A8上下文路径的配置键
	 */
	public static final String ApplicationContextPathKey = "ApplicationContextPath";
	
	private static String a8BaseFolder = null;
	private static String systemTempFolder = null;
	private static String a8ApplicationFolder = null;
	/**
	 * Filled by initPluginIds, which only adds, so repeated calls accumulate ids and duplicates
	 * collapse; getPluginIds returns this same set object.
	 */
	private static Set<String> pluginIds = new HashSet<String>();
	
	public static String getA8ContextPath() {
		return SystemProperties.getInstance().getProperty(ApplicationContextPathKey);
	}
		
	/* 
	 * 应用根目录
	 */
	public static String getA8ApplicationFolder() {
		// Only a non-null result is cached; an unset property makes getCanonicalPathAndCreate
		// return null, so every call reads the property again until it is set.
		if (a8ApplicationFolder == null) {
			String filepath = SystemProperties.getInstance().getProperty(SystemProperties.CONFIG_APPLICATION_ROOT_KEY);
			a8ApplicationFolder = getCanonicalPathAndCreate(filepath);
		}
		
		return a8ApplicationFolder;
	}

	/** The application folder under its newer name. */
	public static String getApplicationFolder() {
		return getA8ApplicationFolder();
	}
	
	/** 
	 * A8基础目录
	 */
	public static String getA8BaseFolder() {
		// Also retried on each call while the property is blank, because getCanonicalPathAndCreate
		// returns null for a blank path.
		if (isBlank(a8BaseFolder)) {
			String filepath = SystemProperties.getInstance().getProperty(Config_A8_base_folder_key);
			a8BaseFolder = getCanonicalPathAndCreate(filepath);
		}
		
		return a8BaseFolder;
	}

	/** The context path under its newer name. */
	public static String getContextPath() {
		return getA8ContextPath();
	}

	/** The internet address of the site under its newer name. */
	public static String getInternetSiteURL() {
		return getA8InternetSiteURL();
	}

	/** The base folder under its newer name. */
	public static String getBaseFolder() {
		return getA8BaseFolder();
	}
	
	/* 系统临时目录 */
	public static String getSystemTempFolder() {
		if (isBlank(systemTempFolder)) {
			String filepath = SystemProperties.getInstance().getProperty(Config_A8_temporary_folder_key);
			systemTempFolder = getCanonicalPathAndCreate(filepath);
		}
		
		return systemTempFolder;
	}
	
	public static Collection<String> getPluginIds() {
		return pluginIds;	
	}
	
	public static void initPluginIds(List<String> ids){
		pluginIds.addAll(ids);
	}
	
	public static boolean hasPlugin(String id) {
		return getPluginIds().contains(id);
	}
	
	public static String getHttpProxyHost(){
		return SystemProperties.getInstance().getProperty("http.proxy.host");
	}
	
	/**
	 * Returns -1 when the property is unset or empty. "8080" gives 8080, and non-numeric text
	 * makes parseInt throw NumberFormatException.
	 */
	public static int getHttpProxyPort() {
		String port = SystemProperties.getInstance().getProperty("http.proxy.port");
		if (!isBlank(port))
		return Integer.parseInt(port);
		else
		return -1;
	}
	
	public static String getA8InternetSiteURL() {
		return SystemProperties.getInstance().getProperty("a8.internet.site.url");
	}

	/**
	 * 获取A8的数据库类型
	 * @return
	 */
	public static String getA8DatabaseType() {
		//workflow.dialect为流程的执行环境属性
		return SystemProperties.getInstance().getProperty("workflow.dialect");
	}
	
	private static DataSource a8DataSource = null;
	
	public static DataSource getA8DataSource(){
		// A failed lookup is logged and thrown, and leaves the field null, so the next call tries
		// again.
		if(a8DataSource==null){
			// getFromClasspath returns empty Properties when the file is absent, so the JNDI name
			// is then null.
			String DataSourceJNDI_A8 = (String)getFromClasspath("conf/datasource.properties").get("db.jndiName");
			try {
				Context ctx = new InitialContext();
				a8DataSource = (DataSource)ctx.lookup(DataSourceJNDI_A8);
			}catch(Exception e){
				log.error("", e);
				throw new IllegalStateException("JNDI lookup of data source failed: " + DataSourceJNDI_A8, e);
			}
		}
		return a8DataSource;
	}
	
	/**
	 * 判断当前JVM是否是64位.
	 */
    private final static boolean _isX64Edition = "64".equals(System.getProperty("sun.arch.data.model"));
	/**
	 * 判断当前JVM是否是64位.
	 */
    public static boolean isX64Edition() {
    	return _isX64Edition;
    }
    
    /* ------------------------------------------------------------
     * 私有方法 
     * ------------------------------------------------------------ */
	private static boolean isBlank(String str) {
		return (str == null) || (str.length() == 0);
	}
	
	private static String getCanonicalPathAndCreate(String filepath) {
		return getCanonicalPath(filepath, true);
	}
	
	/**
	 * Returns null for a blank path. Otherwise it resolves the canonical file, creates it and its
	 * parents as directories when isCreate is true, and returns the absolute path. If canonical
	 * resolution throws IOException, the raw input path is returned and nothing is created. The
	 * result of mkdirs is not checked, so the path comes back even when the directory could not be
	 * made.
	 */
	private static String getCanonicalPath(String filepath, boolean isCreate) {
		if (isBlank(filepath))
			return null;
		
		File f = new File(filepath);
		try {
			File fc = f.getCanonicalFile();
			if (isCreate)
				fc.mkdirs();
			
			return fc.getAbsolutePath();
		} catch (IOException e) {
		}
		return filepath;
	}
	
    private static Properties getFromClasspath(String filepath) {
		Properties props = new Properties();
		InputStream in = null;
    	try {
    		in = Thread.currentThread()
    			.getContextClassLoader()
    			.getResourceAsStream(filepath);
    		// A missing resource yields null, leaving props empty instead of failing.
    		if (in != null)
    			props.load(in);
    	}catch(Exception e) {
    		log.error("加载配置文件", e);
    	}finally {
    		if (in != null)
				try {
					in.close();
				} catch (Exception e) {
				}
    	}
    	return props;
    }
    
    public static Date getProductUpgrageDate() {
    	String d = SystemProperties.getInstance().getProperty("product.upgrage.date");
		return toDate(d);
    }
    
    public static Date getProductInstallDate() {
    	String d = SystemProperties.getInstance().getProperty("product.install.date");
		return toDate(d);
    }
    
    public static Date getProductBuildDate() {
    	String d = SystemProperties.getInstance().getProperty("product.build.date");
		return toDate(d);
    }
    
    private static Date toDate(String date) {
		// A new parser is built on each call because SimpleDateFormat is not thread-safe, and
		// these getters are static and can be called from any thread.
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// A null property makes parse throw, and text that does not match yyyy-MM-dd throws
			// too; both are caught, so the date getters return null.
			return parser.parse(date);
		}
		catch(Exception e) {
			return null;
		}
    }
    
    public static String getProductBuildVersion() {
    	String d = SystemProperties.getInstance().getProperty("product.build.version");
    	// A missing version becomes an empty string, whereas the date getters return null.
    	return d == null ? "" : d;
    }
}
