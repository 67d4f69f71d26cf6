package com.rentedex.ctp.common.content.affair;

import java.util.Map;

import com.rentedex.v3x.affair.domain.Affair;

/** What the portal sections read of an affair. */
public class AffairUtil {

	/** The affair's extra properties (e.g. the place of a meeting). */
	public static Map<String, Object> getExtProperty(Affair affair) {
		return affair.getExtProperties();
	}

	public static boolean isHasAttachments(Affair affair) {
		return affair.isHasAttachments();
	}
}
