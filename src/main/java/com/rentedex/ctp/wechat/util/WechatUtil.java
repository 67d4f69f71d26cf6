/*
 * Holds WeChat integration settings and a shared in-memory map from a random key to a login name,
 * all static. Each getter returns its public static field when that is set and otherwise reads the
 * matching "weixin.*" system property through AppContext on every call, so assigning a field
 * overrides the property until it is reset to null.
 */
package com.rentedex.ctp.wechat.util;

import com.rentedex.ctp.common.AppContext;

import java.util.HashMap;
import java.util.Map;

public class WechatUtil {

	private static Map<String,String> cacheMap = new HashMap<String,String>();
	
	public static String enable = null;
	public static String ip = null;
	public static String wxUrl = null;
	public static String orgSync = null;
	
	/**
	 * Returns the map itself, so changes made through it are seen by every other caller.
	 */
	public static Map<String, String> getCacheMap() {
		return cacheMap;
	}
	
	public static void addCacheMap(String random,String loginName) {
		cacheMap.put(random, loginName);
	}
	
	public static void removeCacheMap(String random) {
		cacheMap.remove(random);
	}
	
	public static String getOrgSync() {
		if (orgSync != null) {
			return orgSync;
		}
		return AppContext.getSystemProperty("weixin.orgSync");
	}

	public static String getEnable() {
		if (enable != null) {
			return enable;
		}
		return AppContext.getSystemProperty("weixin.enable");
	}

	public static String getIp() {
		if (ip != null) {
			return ip;
		}
		return AppContext.getSystemProperty("weixin.ip");
	}

	public static String getWxUrl() {
		if (wxUrl != null) {
			return wxUrl;
		}
		return AppContext.getSystemProperty("weixin.wxUrl");
	}
	
}
