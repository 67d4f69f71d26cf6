/*
 * Reflection helpers for configuration. reflectClass instantiates a class through the thread's
 * context class loader. setValue calls a one-argument method with a string converted by
 * commons-beanutils. The object variants pick a method whose parameter accepts the given value.
 * setValue and setObjValue log their failures, while reflectClass and invokeMethodByFieldName
 * throw ReflectException.
 */
package com.rentedex.v3x.dee.util;

import java.lang.reflect.Method;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 配置解析用的反射工具：按类名创建对象，按setter注入值。
 */
public class ReflectUtil {
	private static Log log = LogFactory.getLog(ReflectUtil.class);

	public static Object reflectClass(String className) throws ReflectException {
		try {
			// Requires an accessible no-argument constructor. Any failure, including a class that
			// cannot be found, becomes a ReflectException.
			return Class.forName(className, true, Thread.currentThread().getContextClassLoader())
					.newInstance();
		} catch (Exception e) {
			throw new ReflectException("无法创建对象：" + className, e);
		}
	}

	/**
	 * 调用单参数的方法，字符串值转换为参数类型；没有该方法时忽略。
	 */
	public static void setValue(Object obj, String methodName, String value) {
		// A null value makes findMethod accept the first public one-parameter method with this
		// name, whatever its parameter type.
		Method m = findMethod(obj, methodName, null);
		if (m == null) {
			log.debug(obj.getClass().getName() + "没有方法" + methodName + "，忽略。");
			return;
		}
		try {
			Class<?> type = m.getParameterTypes()[0];
			// A String parameter receives the value unchanged; other types, e.g. int or boolean,
			// get a value converted by ConvertUtils.
			m.invoke(obj, type == String.class ? value : ConvertUtils.convert(value, type));
		} catch (Exception e) {
			log.error("赋值失败：" + obj.getClass().getName() + "." + methodName + "(" + value + ")", e);
		}
	}

	/**
	 * 以对象值调用单参数的方法；没有可接受该值的方法时忽略。
	 */
	public static void setObjValue(Object obj, String methodName, Object value) {
		try {
			invoke(obj, methodName, value);
		} catch (ReflectException e) {
			log.error(e.getMessage(), e);
		}
	}

	/** 调用字段的setter */
	public static void invokeMethodByFieldName(Object obj, String fieldName, Object value)
			throws ReflectException {
		invoke(obj, ConfigUtil.getMethodByField(fieldName), value);
	}

	private static void invoke(Object obj, String methodName, Object value) throws ReflectException {
		Method m = findMethod(obj, methodName, value);
		if (m == null) {
			// Here a missing method is an error, whereas setValue only logs it at debug level.
			throw new ReflectException(obj.getClass().getName() + "没有可用的方法" + methodName, null);
		}
		try {
			m.invoke(obj, value);
		} catch (Exception e) {
			throw new ReflectException("调用失败：" + obj.getClass().getName() + "." + methodName, e);
		}
	}

	private static Method findMethod(Object obj, String methodName, Object value) {
		for (Method m : obj.getClass().getMethods()) {
			if (m.getName().equals(methodName) && m.getParameterTypes().length == 1) {
				Class<?> type = m.getParameterTypes()[0];
				// A primitive parameter matches any value, so an unrelated value can select it and
				// then fail inside invoke. Candidates are tried in getMethods order, which the JVM
				// does not fix.
				if (value == null || type.isInstance(value) || type.isPrimitive()) {
					return m;
				}
			}
		}
		return null;
	}
}
