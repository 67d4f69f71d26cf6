/*
 * Checked exception that ReflectUtil raises when creating an object or calling a method
 * reflectively fails.
 */
package com.rentedex.v3x.dee.util;

/**
 * 反射创建对象或调用方法失败。
 */
public class ReflectException extends Exception {
	private static final long serialVersionUID = 1L;

	public ReflectException(String message, Throwable cause) {
		super(message, cause);
	}
}
