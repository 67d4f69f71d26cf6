/*
 * Turns a property name into its setter name by upper-casing the first character, e.g. userName
 * gives setUserName. An empty name throws.
 */
package com.rentedex.v3x.dee.util;

/**
 * 配置辅助：属性名转setter方法名。
 */
public class ConfigUtil {

	/** name -> setName */
	public static String getMethodByField(String field) {
		return "set" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
	}
}
