/*
 * Thin wrappers over fastjson's JSON class; untyped parsing returns fastjson objects and arrays,
 * which are Maps and Lists.
 */
package com.rentedex.ctp.util.json;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * JSON文本与对象的转换。对象解析为Map（JSON对象）、List（JSON数组）或简单值。
 */
public class JSONUtil {

	public static String toJSONString(Object o) {
		return JSON.toJSONString(o);
	}

	public static Object parseJSONString(String json) {
		return JSON.parse(json);
	}

	public static <T> T parseJSONString(String json, Class<T> type) {
		return JSON.parseObject(json, type);
	}

	/**
	 * This overload takes generic types, such as a parameterized List.
	 */
	public static <T> T parseJSONString(String json, Type type) {
		return JSON.parseObject(json, type);
	}
}
