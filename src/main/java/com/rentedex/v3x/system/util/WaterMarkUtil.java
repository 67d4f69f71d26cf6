package com.rentedex.v3x.system.util;

import java.util.Map;

public class WaterMarkUtil {
	public static void getWaterMarkSetings(Map<String,Object> map) {
		// TODO 011_rentedex/src/main/java/com/rentedex/ctp/rest/resources/CmpNewsResource.java:87
		return;
	}
}
