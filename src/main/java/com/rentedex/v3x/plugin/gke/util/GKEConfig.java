/*
 * Holds GKE connection and sync settings as static fields that keep their defaults until init()
 * loads them from system properties. The socket client reads SERVER, PORT and gkeTimeOut from
 * here.
 */
package com.rentedex.v3x.plugin.gke.util;

import com.rentedex.ctp.common.constants.SystemProperties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GKEConfig {
	private static Log log = LogFactory.getLog(GKEConfig.class);

	private static SystemProperties sys = SystemProperties.getInstance();
	
	public static String SERVER = "";

	public static int PORT = 8900;
	
	public static int gkeTimeOut = 5000;

	//自动同步时间间隔（分钟）。
	public static int synTime = 10;

	//新增到GKE的用户的初始密码（设置 gke.init.password）。
	public static String initPassword = "";
	
	public static void init() {
		SERVER = sys.getProperty("gke.host");
		initPassword = sys.getProperty("gke.init.password");
		// parseInt throws on a missing or non-numeric value, and the fields assigned above stay
		// changed when it does.
		PORT = Integer.parseInt(sys.getProperty("gke.post"));
		gkeTimeOut = Integer.parseInt(sys.getProperty("gke.timeOut"));
		synTime = Integer.parseInt(sys.getProperty("gke.synTime"));
		log.info("加载GKE配置成功...   " + SERVER + ":" + PORT);
	}

}
