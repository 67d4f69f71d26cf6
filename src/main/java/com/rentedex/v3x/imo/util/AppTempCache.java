/*
 * Keeps process-wide static state for two sync plugins selected by the keys "imo" and "rtx". set
 * and get share one in-memory map, while save and read keep one small text file per plugin holding
 * a single key=value line. Six boolean flags record automatic runs, manual runs and stop requests
 * for each plugin. The constructor is private and every member is static, so there is no instance
 * state.
 */
package com.rentedex.v3x.imo.util;

import com.rentedex.v3x.common.SystemEnvironment;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AppTempCache {
	public static final String PLUGINKEY_IMO = "imo";
	public static final String PLUGINKEY_RTX = "rtx";
	
	/**
	 * Both paths are built once, when the class loads, from the application folder; "imo" uses
	 * this file and "rtx" uses FILEPATH.
	 */
	private static final String FILEPATH_IMO = SystemEnvironment.getApplicationFolder()+"/apps_res/imo/synTimer.txt";
	private static final String FILEPATH = SystemEnvironment.getApplicationFolder()+"/apps_res/rtx/synTimer.txt";
	
	private static boolean isNowSynAuto = false;
	private static boolean isNowSynHand = false;
	private static boolean isStopRTXSyn = false;
	private static boolean isNowSynAutoIMO = false;
	private static boolean isNowSynHandIMO = false;
	private static boolean isStopIMOSyn = false;
	
	/**
	 * Entries are keyed by type followed by key with no separator, so set("a", x, "imo") is stored
	 * under "imoa", and the (type, key) pairs ("ab","c") and ("a","bc") reach the same entry.
	 */
	private static HashMap CacheHash = new HashMap();
	private static final Log log = LogFactory.getLog(AppTempCache.class);
	private AppTempCache() {
	}
	/**
	 * 
	 * key：唯一标识key，obj:待存储的信息，type：应用标识
	 * @param key
	 * @param obj
	 * @param type
	 * @return 是否已存储
	 */
	public static boolean set(String key, Object obj, String type) {
		boolean flag = false;

		try {
			// A null key, object or type stores nothing and returns false; any exception is only
			// logged and also gives false.
			if (key != null && obj != null && type != null) {
				CacheHash.put(type + key, obj);
				flag = true;
			}
		} catch (Exception exception) {
			log.error(exception);
		}
		return flag;
	}
	/**
	 * 
	 * 根据key和应用的标志返回obj
	 * @param key
	 * @param type
	 * @return
	 */
	public static Object get(String key, String type) {
		Object obj = null;
		try {
			if (key != null && type != null) {
				obj = CacheHash.get(type + key);
			}
		} catch (Exception exception) {
			log.error(exception);
		}
		return obj;
	}
	
	/**
	 * 
	 * 根据不同的应用标识将同步时间写入FILEPATH、FILEPATH_IMO
	 * 
	 * @param key
	 * @param value
	 * @throws Exception
	 */
	public static void save(String key, String value) throws Exception {
		try {
			// A key other than the two plugin keys writes nothing; otherwise the file content is
			// replaced by one line, e.g. save("imo","15") leaves "imo=15".
			if (key.equals(PLUGINKEY_RTX)) {
				FileUtils.writeStringToFile(new File(FILEPATH), key + "="
						+ value);
			} else if (key.equals(PLUGINKEY_IMO)) {
				FileUtils.writeStringToFile(new File(FILEPATH_IMO), key + "="
						+ value);
			}
		} catch (Exception e) {
			// Any failure, including a null key, surfaces as a bare Exception that does not carry
			// the cause.
			throw new Exception();
		}
	}
	/**
	 * 
	 * 读取不同应用类型的同步时间
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String read(String key) throws Exception {
		try {
			if (key.equals(PLUGINKEY_RTX)) {
				String temp = FileUtils.readFileToString(new File(FILEPATH));
				// Returns the text after the last '=', so "rtx=15" gives "15"; a file without '='
				// is returned whole because lastIndexOf gives -1.
				return temp.substring(temp.lastIndexOf("=") + 1);
			} else if (key.equals(PLUGINKEY_IMO)) {
				String temp = FileUtils.readFileToString(new File(FILEPATH_IMO));
				return temp.substring(temp.lastIndexOf("=") + 1);
			}
			// An unknown key reads no file and yields the empty string.
			return "";
		} catch (Exception e) {
			throw new Exception();
		}
	}


	public static boolean isNowSynAuto() {
		return isNowSynAuto;
	}

	public static void setNowSynAuto(boolean isNowSynAuto) {
		AppTempCache.isNowSynAuto = isNowSynAuto;
	}

	public static boolean isNowSynHand() {
		return isNowSynHand;
	}

	public static void setNowSynHand(boolean isNowSynHand) {
		AppTempCache.isNowSynHand = isNowSynHand;
	}
	
	public static boolean isStopRTXSyn() {
		return isStopRTXSyn;
	}
	public static void setStopRTXSyn(boolean isStopRTXSyn) {
		AppTempCache.isStopRTXSyn = isStopRTXSyn;
	}
	public static boolean isNowSynAutoIMO() {
		return isNowSynAutoIMO;
	}

	public static void setNowSynAutoIMO(boolean isNowSynAutoIMO) {
		AppTempCache.isNowSynAutoIMO = isNowSynAutoIMO;
	}
	public static boolean isNowSynHandIMO() {
		return isNowSynHandIMO;
	}

	public static void setNowSynHandIMO(boolean isNowSynHandIMO) {
		AppTempCache.isNowSynHandIMO = isNowSynHandIMO;
	}
	public static boolean isStopIMOSyn() {
		return isStopIMOSyn;
	}
	public static void setStopIMOSyn(boolean isStopIMOSyn) {
		AppTempCache.isStopIMOSyn = isStopIMOSyn;
	}
	
}
