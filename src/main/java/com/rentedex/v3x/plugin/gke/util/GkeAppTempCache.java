/*
 * Keeps process-wide state for GKE and RTX synchronization in static members. This state is an
 * in-memory map of cached objects, one small text file per plugin key holding a saved value, and
 * six flags for automatic, manual and stopped sync. The class cannot be instantiated, and every
 * member is static and shared by all callers.
 */
package com.rentedex.v3x.plugin.gke.util;

import com.rentedex.v3x.common.SystemEnvironment;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GkeAppTempCache {

	public static final String PLUGINKEY_GKE = "gke";

	public static final String PLUGINKEY_RTX = "rtx";
	
	/**
	 * 存储同步时间的文本
	 */
	private static final String FILEPATH_GKE = SystemEnvironment.getApplicationFolder()+ "/apps_res/" + PLUGINKEY_GKE +"/synTimer.txt";
	
	private static final String FILEPATH = SystemEnvironment.getApplicationFolder() + "/apps_res/" +PLUGINKEY_RTX + "/synTimer.txt";
	/**
	 * 是否同步定时中
	 */
	private static boolean isNowSynAuto = false;
	/**
	 * 是否手动同步中
	 */
	private static boolean isNowSynHand = false;
	/**
	 * 是否停止定时同步,修改定时同步时间时为true
	 */
	private static boolean isStopRTXSyn = false;
	
	/**
	 * These are the GKE counterparts of the three flags above, and they only store what callers
	 * set.
	 */
	private static boolean isNowSynAutoGKE = false;
	
	private static boolean isNowSynHandGKE = false;
	
	private static boolean isStopGKESyn = false;


	/**
	 * Entries are keyed by type followed by key with no separator, so type "gke" with key "time"
	 * and type "gk" with key "etime" share the entry "gketime".
	 */
	private static HashMap CacheHash = new HashMap();

	private GkeAppTempCache() {
	}

	private static final Log log = LogFactory.getLog(GkeAppTempCache.class);

	/**
	 * 放入缓存文件
	 * @param key
	 * @param value
	 * @param type
	 * @return
	 */
	public static boolean set(String key, Object value,String type) {
		boolean flag = false;
		try {
			// Stores nothing and returns false when any argument is null. An existing entry for
			// the same combined key is replaced.
			if (key != null && value != null && type != null) {
				CacheHash.put(type+key, value);
				flag = true;
			}
		} catch (Exception exception) {
			log.error(exception);
		}
		return flag;
	}

	/**
	 *  获取缓存文件
	 * @param key
	 * @param type
	 * @return
	 */
	public static Object get(String key,String type) {
		Object obj = null;
		try {
			// Returns null when key or type is null or when nothing was stored.
			if (key != null&&type!=null) {
				obj = CacheHash.get(type+key);
			}
		} catch (Exception exception) {
			log.error(exception);
		}
		return obj;
	}
	/**
	 * 保存文件
	 * @param key
	 * @param value
	 * @throws Exception
	 */
	public static void save(String key,String value) throws Exception{
	    try
	    {
	    	// Writes "key=value", so save("gke", "10") writes "gke=10" to the gke file. Any key
	    	// other than the two plugin keys writes nothing.
	    	if(key.equals(PLUGINKEY_RTX)){
	    		FileUtils.writeStringToFile(new File(FILEPATH), key+"="+value);
	    	}else if(key.equals(PLUGINKEY_GKE)){
	    		FileUtils.writeStringToFile(new File(FILEPATH_GKE), key+"="+value);
	    	}
			
	    }
	    catch (Exception e){
	    	// Any failure, including a null key, surfaces as a new Exception with no message or
	    	// cause.
	    	throw new Exception();
	    }
	}

	
	/**
	 * 读取文件
	 * @param key
	 * @return
	 */
	public static String read(String key) throws Exception{
		String result ="";
	    try
	    {
	    	if(key.equals(PLUGINKEY_RTX)){
	    		String temp = FileUtils.readFileToString(new File(FILEPATH));
	    		// Returns the text after the last "=", so "gke=10" gives "10" and "gke=a=b" gives
	    		// "b". Unknown keys return an empty string.
	    		result = temp.substring(temp.lastIndexOf("=")+1);
	    	}else if(key.equals(PLUGINKEY_GKE)){
	    		String temp = FileUtils.readFileToString(new File(FILEPATH_GKE));
	    		result = temp.substring(temp.lastIndexOf("=")+1);
	    	}
	    }
	    catch (Exception e){
	    	throw new Exception();
	    }
		return result;
	}
	
    /**
     * @return isNowSynAuto：是否现在在同步定时
     */
    public static boolean isNowSynAuto() {
        return isNowSynAuto;
    }

    /**
     * @param isNowSynAuto：是否现在在同步定时
     */
    public static void setNowSynAuto(boolean isNowSynAuto) {
        GkeAppTempCache.isNowSynAuto = isNowSynAuto;
    }

    /**
     * @return isNowSynHand  
     */
    public static boolean isNowSynHand() {
        return isNowSynHand;
    }

    /**
     * @param isNowSynHand 
     */
    public static void setNowSynHand(boolean isNowSynHand) {
        GkeAppTempCache.isNowSynHand = isNowSynHand;
    }

    /**
     * @return isStopRTXSyn：是否停止定时同步,修改定时同步时间时为true
     */
    public static boolean isStopRTXSyn() {
        return isStopRTXSyn;
    }

    /**
     * @param isStopRTXSyn：是否停止定时同步,修改定时同步时间时为true
     */
    public static void setStopRTXSyn(boolean isStopRTXSyn) {
        GkeAppTempCache.isStopRTXSyn = isStopRTXSyn;
    }

	public static boolean isNowSynAutoGKE() {
		return isNowSynAutoGKE;
	}

	public static void setNowSynAutoGKE(boolean isNowSynAutoGKE) {
		GkeAppTempCache.isNowSynAutoGKE = isNowSynAutoGKE;
	}

	public static boolean isNowSynHandGKE() {
		return isNowSynHandGKE;
	}

	public static void setNowSynHandGKE(boolean isNowSynHandGKE) {
		GkeAppTempCache.isNowSynHandGKE = isNowSynHandGKE;
	}

	public static boolean isStopGKESyn() {
		return isStopGKESyn;
	}

	public static void setStopGKESyn(boolean isStopGKESyn) {
		GkeAppTempCache.isStopGKESyn = isStopGKESyn;
	}
}
