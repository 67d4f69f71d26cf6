package com.dravilix.core.util;

import java.util.Map;

/**
 * 集合工具.
 */
public final class CollectionUtil {
	private CollectionUtil() {
	}

	/**
	 * null 或没有元素的 Map 视为空.
	 */
	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}
}
