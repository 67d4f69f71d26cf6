/*
 * Holds IMO connection settings in public static fields that other classes read directly; init
 * overwrites the host, timeout and sync interval from system properties.
 */
package com.rentedex.v3x.imo.util;

import com.rentedex.ctp.common.constants.SystemProperties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IMOConfig {

	private static Log log = LogFactory.getLog(IMOConfig.class);

	private static SystemProperties sys = SystemProperties.getInstance();
	
	
	public static String SERVER="";
	public static int imoTimeOut=6000;
	public static int synTime=10;
	
	public static String SYNC_KEY="YOUR_SYNC_KEY";
	public static String MSG_KEY="YOUR_MSG_KEY";
	public static String CID="1000";
	public static String UID="1000";
	
	public static void init(){
		SERVER=sys.getProperty("imo.host");
		// A missing or non-numeric property makes parseInt throw after SERVER has already been
		// replaced.
		imoTimeOut=Integer.parseInt(sys.getProperty("imo.timeOut"));
		synTime=Integer.parseInt(sys.getProperty("imo.synTime"));
		log.info("加载IMO配置成功...   "+SERVER);
	}
}
