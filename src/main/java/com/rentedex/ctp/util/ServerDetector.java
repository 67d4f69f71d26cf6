package com.rentedex.ctp.util;

/** Tells which servlet container the program runs in. */
public final class ServerDetector {

	private ServerDetector() {
	}

	public static boolean isWebSphere() {
		try {
			Class.forName("com.ibm.websphere.product.VersionInfo");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
