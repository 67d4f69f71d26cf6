/*
 * Centralizes read access to configuration values and environment facts that are shared across the
 * system. Most getters read a key from the SystemProperties singleton on every call. The three
 * folder getters and the data source getter instead resolve their value once and keep it in a
 * static field. Folder values become canonical absolute paths, and the directories are created on
 * first resolution. The data source is found by reading a JNDI name from a classpath properties
 * file and looking it up in the naming context, while plugin ids live in a static set filled by
 * initPluginIds.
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
 * 系统环境类， 统一存放系统中使用到的配置文件的属性信息，以及基础信息。 全局共享。
 * 
 */
public final class SystemEnvironment
{

	private static final Log log = LogFactory.getLog(SystemEnvironment.class);

	public static final String Config_A8_base_folder_key = "A8.base.folder";

	public static final String Config_A8_temporary_folder_key = "A8.temporary.folder";

	public static final String ApplicationContextPathKey = "ApplicationContextPath";

	/**
	 * Fixed value; no configuration is consulted.
	 */
	public static String getA8ContextPath() {
		return "/ctp_migrate";
	}

	private static String a8BaseFolder = null;

	private static String systemTempFolder = null;

	private static String a8ApplicationFolder = null;

	public static String getA8ApplicationFolder() {
		// Unlike the two getters below, this tests only for null; a blank property makes
		// getCanonicalPathAndCreate return null, so the property is read again on each call until
		// it is set.
		if (a8ApplicationFolder == null) {
			String filepath = SystemProperties.getInstance().getProperty(SystemProperties.CONFIG_APPLICATION_ROOT_KEY);
			a8ApplicationFolder = getCanonicalPathAndCreate(filepath);
		}
		return a8ApplicationFolder;
	}

	public static String getA8BaseFolder() {
		// An empty cached string also counts as unresolved, so the lookup repeats.
		if (isBlank(a8BaseFolder)) {
			String filepath = SystemProperties.getInstance().getProperty(Config_A8_base_folder_key);
			a8BaseFolder = getCanonicalPathAndCreate(filepath);
		}
		return a8BaseFolder;
	}

	public static String getSystemTempFolder() {
		if (isBlank(systemTempFolder)) {
			String filepath = SystemProperties.getInstance().getProperty(Config_A8_temporary_folder_key);
			systemTempFolder = getCanonicalPathAndCreate(filepath);
		}
		return systemTempFolder;
	}

	/**
	 * Shared by all callers; getPluginIds hands out this live set itself, so changes made through
	 * it are seen by hasPlugin.
	 */
	private static Set<String> pluginIds = new HashSet<String>();

	public static Collection<String> getPluginIds() {
		return pluginIds;
	}

	public static void initPluginIds(List<String> ids) {
		// Adds to what is already present; repeated ids collapse because the target is a set.
		pluginIds.addAll(ids);
	}

	public static boolean hasPlugin(String id) {
		return getPluginIds().contains(id);
	}

	// HTTP PROXY
	private static final String Config_HTTP_PROXY_HOST = "http.proxy.host";
	private static final String Config_HTTP_PROXY_PORT = "http.proxy.port";

	public static String getHttpProxyHost() {
		return SystemProperties.getInstance().getProperty(Config_HTTP_PROXY_HOST);
	}

	public static int getHttpProxyPort() {
		String port = SystemProperties.getInstance().getProperty(Config_HTTP_PROXY_PORT);
		// Returns -1 when the key is missing or empty; a present but non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		if (!isBlank(port)) {
			return Integer.parseInt(port);
		}
		return -1;
	}

	private static final String Config_A8_Internet_Site_URL = "a8.internet.site.url";

	public static String getA8InternetSiteURL() {
		return SystemProperties.getInstance().getProperty(Config_A8_Internet_Site_URL);
	}

	private static final String Config_DB_Dialect = "workflow.dialect";

	public static String getA8DatabaseType() {
		// 取得数据库类型，从配置文件获取
		return SystemProperties.getInstance().getProperty(Config_DB_Dialect);
	}

	private static DataSource a8DataSource = null;

	/**
	 * 获取A8数据源，通过datasource.properties中配置的JNDI名称查找
	 * @return DataSource
	 */
	public static DataSource getA8DataSource() {
		if (a8DataSource == null) {
			// If the resource is absent, getFromClasspath yields empty properties and the name is
			// null.
			String dataSourceJNDI_A8 = (String)getFromClasspath("conf/datasource.properties").get("db.jndiName");
			try {
				Context ctx = new InitialContext();
				a8DataSource = (DataSource) ctx.lookup(dataSourceJNDI_A8);
			} catch (Exception e) {
				// Any lookup failure is logged and rethrown wrapped; the field stays null, so a
				// later call tries the lookup again.
				log.error("", e);
				throw new IllegalStateException("JNDI lookup of data source failed: " + dataSourceJNDI_A8, e);
			}
		}

		return a8DataSource;
	}

	/**
	 * 是否是X64版本
	 */

	private final static boolean _isX64Edition = "64".equals(System.getProperty("sun.arch.data.model"));
	
	/**
	 * 返回当前JVM是否是64位
	 */
	public static boolean isX64Edition() {
	    // Evaluated once at class load; on a JVM that does not set sun.arch.data.model the value
	    // is false.
	    return _isX64Edition;
	}

	/**
	 * 字符串是否是空
	 * 
	 * @param str
	 * @return
	 */
	private static boolean isBlank(String str) {
		// Whitespace-only strings are not blank here.
		return ((str == null) || (str.length() == 0));
	}

	/**
	 * 根据相对路径取绝对路径，并创建目录
	 * 
	 * @param filepath
	 * @return
	 */
	private static String getCanonicalPathAndCreate(String filepath) {
		return getCanonicalPath(filepath, true);
	}

	private static String getCanonicalPath(String filepath, boolean isCreate) {
		// Null or empty input yields null, which the folder getters then store as their cached
		// value.
		if (isBlank(filepath)) {
			return null;
		}

		File f = new File(filepath);
		try {
			File fc = f.getCanonicalFile();
			if (isCreate) {
				// Creates the directory and any missing parents only when isCreate is true; the
				// returned path is the same whether or not creation happened.
				fc.mkdirs();
			}

			return fc.getAbsolutePath();
		} catch (IOException e) {
			// If canonicalization fails, the configured path is returned as given and no directory
			// is created.
			return filepath;
		}
	}

	/**
	 * 从classpath中，获取文件
	 * 
	 * @param filepath
	 * @return
	 */
	private static Properties getFromClasspath(String filepath) {
		// 读取配置文件
		Properties props = new Properties();
		InputStream in = null;
		try
		{
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream(filepath);
			// A missing resource leaves the properties empty rather than failing.
			if (in != null)
			{
				props.load(in);
			}
		} catch (Exception e)
		{
		    // Load errors are only logged; the caller receives whatever was read before the error.
		    log.error("加载配置文件", e);
		} finally
		{
		    if(in != null)
		    {
		        try {
	                // Close errors are swallowed so they cannot replace the returned properties.
	                in.close();
	            } catch (Exception e) {
	            }
		    }
		}

		return props;
	}

    public static Date getProductUpgrageDate(){
        String d = SystemProperties.getInstance().getProperty("product.upgrage.date");
        return toDate(d);
    }
    public static Date getProductInstallDate(){
        String d = SystemProperties.getInstance().getProperty("product.install.date");
        return toDate(d);
    }
    public static Date getProductBuildDate(){
        String d = SystemProperties.getInstance().getProperty("product.build.date");
        return toDate(d);
    }
    
    private static Date toDate(String date){
        // A new parser is built per call with a dash-separated year-month-day pattern; a null or
        // unparseable value, including a missing property, returns null instead of throwing.
        SimpleDateFormat parser=new SimpleDateFormat("yyyy-MM-dd");
        try {
            return parser.parse(date);
        } catch (Exception e) {
            return null;
        }
    }
    public static String getProductBuildVersion(){
        String d = SystemProperties.getInstance().getProperty("product.build.version");
        // A missing key yields an empty string, never null.
        return d == null ? "" : d;
    }
}
