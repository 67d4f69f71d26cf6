/*
 * Formats a millisecond count as localised text through one lazily created instance, reading each
 * unit label from a resource bundle on every call.
 */
package com.rentedex.v3x.plugin.gke.util;

import com.rentedex.v3x.common.i18n.ResourceBundleUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GKEUtil {

	private static GKEUtil gkeutil=null;
	
	/**
	 * The time labels come from the RTX resource bundle.
	 */
	private static final String RTX_RESOURCE_NAME = "com.rentedex.v3x.plugin.rtx.resource.i18n.RTXSynchronResources";
	
	
	private final Log logger = LogFactory.getLog(GKEUtil.class);
	
	private GKEUtil(){
		
	}

	/**
	 * Not synchronised, so concurrent first calls can each create an instance.
	 */
	public static GKEUtil getInstance(){
		if(gkeutil==null){
			gkeutil= new GKEUtil();
		}
		return gkeutil;
	}
	
	/**
	 * 
	 * 根据传入的毫秒转换成时间显示
	 * @param starTime
	 * @return
	 */
	public String showTime(long starTime) {
		try{
			// Negative input gives an empty string, and zero prints as zero seconds and zero
			// milliseconds.
			if(starTime<0) return "";
			long endM=0;
			long starMinute=0;
			long endMinuteS=0;
			long starHour=0;
			long endHourMi=0;
			if(starTime>=1000){
				long starSecond = starTime/1000;
				endM = starTime%1000;
				starMinute = starSecond/60;
				endMinuteS = starSecond%60;
				starHour = starMinute/60;
				endHourMi = starMinute%60;
			}else{
				endM=starTime;
			}
			// Hours and minutes appear only when non-zero, but seconds and milliseconds always do.
			// For example, 3723456 gives 1 hour, 2 minutes, 3 seconds and 456 ms, and 500 gives 0
			// seconds and 500 ms.
			return (starHour==0?"":starHour +ResourceBundleUtil.getString(RTX_RESOURCE_NAME, "org.synchron.hour"))+
					(endHourMi==0?"":endHourMi+ResourceBundleUtil.getString(RTX_RESOURCE_NAME, "org.synchron.minutes"))+
					endMinuteS+ResourceBundleUtil.getString(RTX_RESOURCE_NAME, "org.synchron.second")+
					endM+ResourceBundleUtil.getString(RTX_RESOURCE_NAME, "org.synchron.ms");
		}catch (Exception e) {
			// Any exception while building the text is logged, and an empty string is returned.
			logger.error("",e);
			return "";
		}
		
	}
}
